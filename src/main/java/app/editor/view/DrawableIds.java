package app.editor.view;

/**
 * 图片资源的id编号
 */

public final class DrawableIds {
    //A-Z对应的id值
    public static final int resA = 2131231110;
    public static final int resB = 2131231111;
    public static final int resC = 2131231112;
    public static final int resD = 2131231113;
    public static final int resE = 2131231114;
    public static final int resF = 2131231116;
    public static final int resG = 2131231121;
    public static final int resH = 2131231126;
    public static final int resI = 2131231127;
    public static final int resJ = 2131231128;
    public static final int resK = 2131231129;
    public static final int resL = 2131231130;
    public static final int resM = 2131231143;
    public static final int resN = 2131231144;
    public static final int resO = 2131231145;
    public static final int resP = 2131231148;
    public static final int resQ = 2131231151;
    public static final int resR = 2131231158;
    public static final int resS = 2131231159;
    public static final int resT = 2131231160;
    public static final int resU = 2131231172;
    public static final int resV = 2131231173;
    public static final int resW = 2131231181;
    public static final int resX = 2131231185;
    public static final int resY = 2131231189;
    public static final int resZ = 2131231192;




    public static final int resA0 = 2131231639;
    public static final int resB0 = 2131231651;
    public static final int resC0 = 2131231652;
    public static final int resD0 = 2131231653;
    public static final int resE0 = 2131231670;
    public static final int resF0 = 2131231739;
    public static final int resG0 = 2131231740;
    public static final int resH0 = 2131231741;
    public static final int resI0 = 2131231742;
    public static final int resJ0 = 2131231743;
    public static final int resK0 = 2131231744;
    public static final int resL0 = 2131231745;
    public static final int resM0 = 2131231746;
    public static final int resN0 = 2131231747;
    public static final int resO0 = 2131231748;
    public static final int resP0 = 2131231749;
    public static final int resQ0 = 2131231750;
    public static final int resR0 = 2131231751;
    public static final int resS0 = 2131231752;
    public static final int resT0 = 2131231753;
    public static final int resU0 = 2131231754;
    public static final int resV0 = 2131231755;
    public static final int resW0 = 2131231756;
    public static final int resX0 = 2131231757;
    public static final int resY0 = 2131231758;
    public static final int resZ0 = 2131231759;

    public static final int resLowerA = 2131231033;
    public static final int resLowerB = 2131231035;
    public static final int resLowerC = 2131231036;
    public static final int resLowerD = 2131231037;
    public static final int resLowerE = 2131231038;
    public static final int resLowerF = 2131231040;
    public static final int resLowerG = 2131231042;
    public static final int resLowerH = 2131231048;
    public static final int resLowerI = 2131231053;
    public static final int resLowerJ = 2131231054;
    public static final int resLowerK = 2131231055;
    public static final int resLowerL = 2131231059;
    public static final int resLowerM = 2131231070;
    public static final int resLowerN = 2131231074;
    public static final int resLowerO = 2131231075;
    public static final int resLowerP = 2131231081;
    public static final int resLowerQ = 2131231092;
    public static final int resLowerR = 2131231100;
    public static final int resLowerS = 2131231102;
    public static final int resLowerT = 2131231103;
    public static final int resLowerU = 2131231104;
    public static final int resLowerV = 2131231105;
    public static final int resLowerW = 2131231106;
    public static final int resLowerX = 2131231107;
    public static final int resLowerY = 2131231108;
    public static final int resLowerZ = 2131231109;

    public static final int resLowerA0 = 2131231203;
    public static final int resLowerB0 = 2131231204;
    public static final int resLowerC0 = 2131231209;
    public static final int resLowerD0 = 2131231210;
    public static final int resLowerE0 = 2131231211;
    public static final int resLowerF0 = 2131231215;
    public static final int resLowerG0 = 2131231222;
    public static final int resLowerH0 = 2131231224;
    public static final int resLowerI0 = 2131231225;
    public static final int resLowerJ0 = 2131231226;
    public static final int resLowerK0 = 2131231227;
    public static final int resLowerL0 = 2131231228;
    public static final int resLowerM0 = 2131231229;
    public static final int resLowerN0 = 2131231233;
    public static final int resLowerO0 = 2131231241;
    public static final int resLowerP0 = 2131231384;
    public static final int resLowerQ0 = 2131231404;
    public static final int resLowerR0 = 2131231435;
    public static final int resLowerS0 = 2131231537;
    public static final int resLowerT0 = 2131231539;
    public static final int resLowerU0 = 2131231631;
    public static final int resLowerV0 = 2131231632;
    public static final int resLowerW0 = 2131231633;
    public static final int resLowerX0 = 2131231634;
    public static final int resLowerY0 = 2131231635;
    public static final int resLowerZ0 = 2131231636;


    public static final int resA1 = 2131231786;
    public static final int resB1 = 2131231787;
    public static final int resC1 = 2131231788;
    public static final int resD1 = 2131231789;
    public static final int resE1 = 2131231790;
    public static final int resF1 = 2131231791;
    public static final int resG1 = 2131231792;
    public static final int resH1 = 2131231793;
    public static final int resI1 = 2131231794;
    public static final int resJ1 = 2131231795;
    public static final int resK1 = 2131231796;
    public static final int resL1 = 2131231797;
    public static final int resM1 = 2131231798;
    public static final int resN1 = 2131231799;
    public static final int resO1 = 2131231800;
    public static final int resP1 = 2131231801;
    public static final int resQ1 = 2131231802;
    public static final int resR1 = 2131231803;
    public static final int resS1 = 2131231804;
    public static final int resT1 = 2131231805;
    public static final int resU1 = 2131231806;
    public static final int resV1 = 2131231807;
    public static final int resW1 = 2131231808;
    public static final int resX1 = 2131231809;
    public static final int resY1 = 2131231810;
    public static final int resZ1 = 2131231811;

    public static final int resLowerA1 = 2131231760;
    public static final int resLowerB1 = 2131231761;
    public static final int resLowerC1 = 2131231762;
    public static final int resLowerD1 = 2131231763;
    public static final int resLowerE1 = 2131231764;
    public static final int resLowerF1 = 2131231765;
    public static final int resLowerG1 = 2131231766;
    public static final int resLowerH1 = 2131231767;
    public static final int resLowerI1 = 2131231768;
    public static final int resLowerJ1 = 2131231769;
    public static final int resLowerK1 = 2131231770;
    public static final int resLowerL1 = 2131231771;
    public static final int resLowerM1 = 2131231772;
    public static final int resLowerN1 = 2131231773;
    public static final int resLowerO1 = 2131231774;
    public static final int resLowerP1 = 2131231775;
    public static final int resLowerQ1 = 2131231776;
    public static final int resLowerR1 = 2131231777;
    public static final int resLowerS1 = 2131231778;
    public static final int resLowerT1 = 2131231779;
    public static final int resLowerU1 = 2131231780;
    public static final int resLowerV1 = 2131231781;
    public static final int resLowerW1 = 2131231782;
    public static final int resLowerX1 = 2131231783;
    public static final int resLowerY1 = 2131231784;
    public static final int resLowerZ1 = 2131231785;

    /**
     * The upper case letters in this group end at W.
     */
    public static final int resA2 = 2131232101;
    public static final int resB2 = 2131232104;
    public static final int resC2 = 2131232106;
    public static final int resD2 = 2131232108;
    public static final int resE2 = 2131232109;
    public static final int resF2 = 2131232111;
    public static final int resG2 = 2131232113;
    public static final int resH2 = 2131232115;
    public static final int resI2 = 2131232120;
    public static final int resJ2 = 2131232122;
    public static final int resK2 = 2131232123;
    public static final int resL2 = 2131232131;
    public static final int resM2 = 2131232132;
    public static final int resN2 = 2131232134;
    public static final int resO2 = 2131232135;
    public static final int resP2 = 2131232136;
    public static final int resQ2 = 2131232137;
    public static final int resR2 = 2131232138;
    public static final int resS2 = 2131232139;
    public static final int resT2 = 2131232140;
    public static final int resU2 = 2131232141;
    public static final int resV2 = 2131232142;
    public static final int resW2 = 2131232144;

    public static final int resLowerA2 = 2131231812;
    public static final int resLowerB2 = 2131231813;
    public static final int resLowerC2 = 2131231814;
    public static final int resLowerD2 = 2131231815;
    public static final int resLowerE2 = 2131231816;
    public static final int resLowerF2 = 2131231817;
    public static final int resLowerG2 = 2131231818;
    public static final int resLowerH2 = 2131231819;
    public static final int resLowerI2 = 2131231820;
    public static final int resLowerJ2 = 2131231821;
    public static final int resLowerK2 = 2131231822;
    public static final int resLowerL2 = 2131231823;
    public static final int resLowerM2 = 2131231824;
    public static final int resLowerN2 = 2131231825;
    public static final int resLowerO2 = 2131231826;
    public static final int resLowerP2 = 2131231827;
    public static final int resLowerQ2 = 2131231930;
    public static final int resLowerR2 = 2131231932;
    public static final int resLowerS2 = 2131231933;
    public static final int resLowerT2 = 2131232092;
    public static final int resLowerU2 = 2131232094;
    public static final int resLowerV2 = 2131232095;
    public static final int resLowerW2 = 2131232097;
    public static final int resLowerX2 = 2131232098;
    public static final int resLowerY2 = 2131232099;
    public static final int resLowerZ2 = 2131232100;

}
