/*
 * Holds a flat table of public int constants, grouped in blocks named by letter and suffix, plus
 * one more that takes its value from R.drawable. The literal values rise strictly in declaration
 * order across all blocks, from 2131623939 to 2131624356. They do not always rise by one, so no
 * field can be computed from another by adding an offset.
 */
package app.camera;

public final class CameraIdTable {

	/**
	 * Each block runs in the order of its names, and its values rise with it. This first block
	 * starts at 2131623939 and climbs by one through resLowerL.
	 */
	public static final int resLowerA = 2131623939;
	public static final int resLowerB = 2131623940;
	public static final int resLowerC = 2131623941;
	public static final int resLowerD = 2131623942;
	public static final int resLowerE = 2131623943;
	public static final int resLowerF = 2131623944;
	public static final int resLowerG = 2131623945;
	public static final int resLowerH = 2131623946;
	public static final int resLowerI = 2131623947;
	public static final int resLowerJ = 2131623948;
	public static final int resLowerK = 2131623949;
	public static final int resLowerL = 2131623950;
	/**
	 * resLowerL is 2131623950 and resLowerM is 2131623963, so twelve values are skipped here
	 * before the block climbs by one again.
	 */
	public static final int resLowerM = 2131623963;
	public static final int resLowerN = 2131623964;
	public static final int resLowerO = 2131623965;
	public static final int resLowerP = 2131623966;
	public static final int resLowerQ = 2131623967;
	public static final int resLowerR = 2131623968;
	public static final int resLowerS = 2131623969;
	public static final int resLowerT = 2131623970;
	public static final int resLowerU = 2131623971;
	public static final int resLowerV = 2131623972;
	public static final int resLowerW = 2131623973;
	public static final int resLowerX = 2131623974;
	public static final int resLowerY = 2131623975;
	public static final int resLowerZ = 2131623976;
	
	/**
	 * This block continues straight on from the one above: resA is 2131623977, one above
	 * resLowerZ.
	 */
	public static final int resA = 2131623977;
	public static final int resB = 2131623978;
	public static final int resC = 2131623979;
	public static final int resD = 2131623980;
	public static final int resE = 2131623981;
	public static final int resF = 2131623982;
	public static final int resG = 2131623983;
	public static final int resH = 2131623984;
	public static final int resI = 2131623985;
	public static final int resJ = 2131623986;
	/**
	 * resK skips three values after resJ (2131623986 to 2131623990), and resL then jumps to
	 * 2131624224.
	 */
	public static final int resK = 2131623990;
	public static final int resL = 2131624224;
	public static final int resM = 2131624225;
	public static final int resN = 2131624226;
	public static final int resO = 2131624227;
	public static final int resP = 2131624228;
	public static final int resQ = 2131624229;
	public static final int resR = 2131624230;
	public static final int resS = 2131624231;
	public static final int resT = 2131624232;
	public static final int resU = 2131624233;
	public static final int resV = 2131624234;
	public static final int resW = 2131624235;
	public static final int resX = 2131624236;
	public static final int resY = 2131624237;
	public static final int resZ = 2131624238;
	
	/**
	 * resLowerA0 is one above resZ, so the rise carries across the block boundary.
	 */
	public static final int resLowerA0 = 2131624239;
	public static final int resLowerB0 = 2131624240;
	public static final int resLowerC0 = 2131624241;
	public static final int resLowerD0 = 2131624242;
	public static final int resLowerE0 = 2131624243;
	/**
	 * resLowerF0 jumps from 2131624243 to 2131624265, a step of 22, and the block then climbs by
	 * one to the end.
	 */
	public static final int resLowerF0 = 2131624265;
	public static final int resLowerG0 = 2131624266;
	public static final int resLowerH0 = 2131624267;
	public static final int resLowerI0 = 2131624268;
	public static final int resLowerJ0 = 2131624269;
	public static final int resLowerK0 = 2131624270;
	public static final int resLowerL0 = 2131624271;
	public static final int resLowerM0 = 2131624272;
	public static final int resLowerN0 = 2131624273;
	public static final int resLowerO0 = 2131624274;
	public static final int resLowerP0 = 2131624275;
	public static final int resLowerQ0 = 2131624276;
	public static final int resLowerR0 = 2131624277;
	public static final int resLowerS0 = 2131624278;
	public static final int resLowerT0 = 2131624279;
	public static final int resLowerU0 = 2131624280;
	public static final int resLowerV0 = 2131624281;
	public static final int resLowerW0 = 2131624282;
	public static final int resLowerX0 = 2131624283;
	public static final int resLowerY0 = 2131624284;
	public static final int resLowerZ0 = 2131624285;
	
	/**
	 * resA0 follows resLowerZ0 by exactly one.
	 */
	public static final int resA0 = 2131624286;
	public static final int resB0 = 2131624287;
	public static final int resC0 = 2131624288;
	public static final int resD0 = 2131624289;
	public static final int resE0 = 2131624290;
	public static final int resF0 = 2131624291;
	public static final int resG0 = 2131624292;
	public static final int resH0 = 2131624293;
	public static final int resI0 = 2131624294;
	public static final int resJ0 = 2131624295;
	public static final int resK0 = 2131624296;
	public static final int resL0 = 2131624297;
	public static final int resM0 = 2131624298;
	/**
	 * resN0 steps by two from resM0 (2131624298 to 2131624300). resU0 and resV0 also skip values,
	 * with steps of four and two.
	 */
	public static final int resN0 = 2131624300;
	public static final int resO0 = 2131624301;
	public static final int resP0 = 2131624302;
	public static final int resQ0 = 2131624303;
	public static final int resR0 = 2131624304;
	public static final int resS0 = 2131624305;
	public static final int resT0 = 2131624306;
	public static final int resU0 = 2131624310;
	public static final int resV0 = 2131624312;
	public static final int resW0 = 2131624313;
	public static final int resX0 = 2131624314;
	public static final int resY0 = 2131624315;
	public static final int resZ0 = 2131624316;
	
	/**
	 * resLowerA1 follows resZ0 by one, and this block stops at T1 rather than running to Z.
	 */
	public static final int resLowerA1 = 2131624317;
	public static final int resLowerB1 = 2131624318;
	/**
	 * resLowerC1 jumps from 2131624318 to 2131624338, and resLowerD1 steps by two to 2131624340.
	 * The rest of the block rises by one.
	 */
	public static final int resLowerC1 = 2131624338;
	public static final int resLowerD1 = 2131624340;
	public static final int resLowerE1 = 2131624341;
	public static final int resLowerF1 = 2131624342;
	public static final int resLowerG1 = 2131624343;
	public static final int resLowerH1 = 2131624344;
	public static final int resLowerI1 = 2131624345;
	public static final int resLowerJ1 = 2131624346;
	public static final int resLowerK1 = 2131624347;
	public static final int resLowerL1 = 2131624348;
	public static final int resLowerM1 = 2131624349;
	public static final int resLowerN1 = 2131624350;
	public static final int resLowerO1 = 2131624351;
	public static final int resLowerP1 = 2131624352;
	public static final int resLowerQ1 = 2131624353;
	public static final int resLowerR1 = 2131624354;
	public static final int resLowerS1 = 2131624355;
	public static final int resLowerT1 = 2131624356;
	

	/** Shown in the camera's thumbnail until the last saved picture loads. */
	public static final int thumbnailPlaceholder = R.drawable.camera_thumbnailPlaceholder;
	/**
	 * Unlike the literal constants above, this takes its value from the R.drawable field
	 * filter_original, so it follows whatever that field holds.
	 */
	public static final int original = R.drawable.filter_original;
}
