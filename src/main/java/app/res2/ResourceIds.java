/*
 * Stores two kinds of fixed data as public static final fields, with no methods: int constants
 * from 0 to 66, and int arrays whose values fall in two bands, one from 16842752 to 16844359 and
 * one from 2130968579 to 2130970113. A reader takes an array and one of the constants and reads
 * array[constant], so each pairing is valid only while the constant stays below that array's
 * length. The constants are compile-time constants, so Java copies their values into each class
 * that reads them when that class is compiled, and a change here reaches those classes only after
 * they are rebuilt. The arrays are created once, in declaration order, during class
 * initialization, and every reader shares the same array objects.
 */
package app.res2;

// Attribute id arrays and the indexes of attributes within them.
public final class ResourceIds {
	/**
	 * Index constants begin here. Their values repeat freely, with dozens of names at 0, 1 or 2,
	 * so equal values do not mean two names point into the same array. Nothing in this class ties
	 * a name to a particular array.
	 */
	public static final int resId_A0=10;
	/**
	 * At 39 this constant needs an array of at least 40 values. Only idArray_C, idArray_z2,
	 * idArray_A2, idArray_C2, idArray_G3, idArray_r9 and idArray_O0 are that long; any shorter
	 * array read at position 39 throws ArrayIndexOutOfBoundsException.
	 */
	public static final int resId_A1=39;
	public static final int resId_A3=5;
	public static final int resId_A4=6;
	public static final int resId_A5=1;
	public static final int resId_A6=11;
	public static final int resId_A7=1;
	public static final int resId_A9=8;
	/**
	 * resId_Aa through resId_Ea take the consecutive values 62 to 66, the top of the whole range.
	 * Reading at 62 or above needs 63 or more values, which holds only for idArray_C, idArray_z2,
	 * idArray_A2, idArray_C2, idArray_G3 and idArray_r9; idArray_O0, at 42 values, is already too
	 * short.
	 */
	public static final int resId_Aa=62;
	public static final int resId_B0=11;
	public static final int resId_B1=40;
	public static final int resId_B4=7;
	public static final int resId_B5=2;
	public static final int resId_B6=12;
	public static final int resId_B7=2;
	/**
	 * Zero selects the first value, which every array here has except the empty idArray_d; for
	 * idArray_a, position 0 is 2130968659.
	 */
	public static final int resId_B8=0;
	public static final int resId_B9=9;
	public static final int resId_Ba=63;
	public static final int resId_C0=12;
	/**
	 * resId_a1 through resId_z1 rise by one from 12 to 37, and resId_A1 to resId_C1 continue at 39
	 * to 41, so no name in that run takes 38. At 41 this is the last valid position of idArray_O0,
	 * whose 42 values end with 2130969955.
	 */
	public static final int resId_C1=41;
	public static final int resId_C4=8;
	public static final int resId_C5=3;
	public static final int resId_C6=13;
	public static final int resId_C7=3;
	public static final int resId_C8=1;
	public static final int resId_C9=10;
	public static final int resId_Ca=64;
	public static final int resId_D0=13;
	public static final int resId_D4=9;
	public static final int resId_D5=4;
	public static final int resId_D6=14;
	public static final int resId_D7=4;
	public static final int resId_D8=2;
	public static final int resId_D9=11;
	public static final int resId_Da=65;
	/**
	 * The names with a one-letter suffix form runs that restart. resId_E to resId_P hold 0 to 11,
	 * resId_R to resId_Y hold 1 to 8, resId_l to resId_s hold 0 to 7, and resId_v to resId_x hold
	 * 0 to 2.
	 */
	public static final int resId_E=0;
	public static final int resId_E0=14;
	public static final int resId_E1=0;
	public static final int resId_E6=15;
	public static final int resId_E7=5;
	public static final int resId_E8=3;
	public static final int resId_E9=12;
	/**
	 * 66 is the largest constant in the class. Traced against idArray_r9, which has 67 values,
	 * position 66 is its final value 2130969845; the same position against idArray_a, which has 29
	 * values, throws ArrayIndexOutOfBoundsException.
	 */
	public static final int resId_Ea=66;
	public static final int resId_F=1;
	public static final int resId_F0=15;
	public static final int resId_F1=1;
	public static final int resId_F4=0;
	public static final int resId_F6=16;
	public static final int resId_F7=6;
	public static final int resId_F8=4;
	public static final int resId_F9=13;
	public static final int resId_G=2;
	public static final int resId_G0=16;
	public static final int resId_G1=2;
	public static final int resId_G4=1;
	public static final int resId_G6=17;
	public static final int resId_G7=9;
	public static final int resId_G8=5;
	public static final int resId_G9=14;
	public static final int resId_Ga=0;
	public static final int resId_H=3;
	public static final int resId_H0=17;
	public static final int resId_H1=3;
	public static final int resId_H4=2;
	public static final int resId_H6=18;
	public static final int resId_H7=10;
	public static final int resId_H8=6;
	public static final int resId_H9=15;
	public static final int resId_Ha=1;
	public static final int resId_I=4;
	public static final int resId_I0=18;
	public static final int resId_I1=4;
	public static final int resId_I4=3;
	public static final int resId_I6=19;
	public static final int resId_I8=7;
	public static final int resId_I9=16;
	public static final int resId_Ia=2;
	public static final int resId_J=5;
	public static final int resId_J0=19;
	public static final int resId_J1=5;
	public static final int resId_J2=0;
	public static final int resId_J4=4;
	public static final int resId_J6=20;
	public static final int resId_J7=0;
	public static final int resId_J8=8;
	public static final int resId_J9=17;
	public static final int resId_K=6;
	public static final int resId_K0=20;
	public static final int resId_K1=6;
	public static final int resId_K2=2;
	public static final int resId_K3=0;
	public static final int resId_K4=5;
	public static final int resId_K6=21;
	public static final int resId_K7=2;
	public static final int resId_K8=9;
	public static final int resId_K9=18;
	public static final int resId_L=7;
	public static final int resId_L2=3;
	public static final int resId_L3=1;
	public static final int resId_L4=6;
	public static final int resId_L6=22;
	public static final int resId_L7=3;
	public static final int resId_L8=10;
	public static final int resId_L9=19;
	/**
	 * resId_Ga to resId_Ia hold 0 to 2, and resId_La to resId_Sa restart at 0 and run to 7. Both
	 * runs sit far below the 34 to 66 taken by the names ending in a lowercase letter followed by
	 * a.
	 */
	public static final int resId_La=0;
	public static final int resId_M=8;
	public static final int resId_M1=0;
	public static final int resId_M2=4;
	public static final int resId_M4=7;
	public static final int resId_M6=23;
	public static final int resId_M7=4;
	public static final int resId_M8=11;
	public static final int resId_M9=20;
	public static final int resId_Ma=1;
	public static final int resId_N=9;
	public static final int resId_N0=3;
	public static final int resId_N1=1;
	public static final int resId_N2=5;
	public static final int resId_N4=8;
	public static final int resId_N6=24;
	public static final int resId_N7=5;
	public static final int resId_N8=12;
	public static final int resId_N9=21;
	public static final int resId_Na=2;
	public static final int resId_O=10;
	public static final int resId_O1=2;
	public static final int resId_O3=0;
	public static final int resId_O4=9;
	public static final int resId_O5=0;
	public static final int resId_O6=25;
	public static final int resId_O7=6;
	public static final int resId_O8=13;
	public static final int resId_O9=22;
	public static final int resId_Oa=3;
	public static final int resId_P=11;
	public static final int resId_P0=0;
	public static final int resId_P2=0;
	public static final int resId_P3=1;
	public static final int resId_P5=1;
	public static final int resId_P6=26;
	public static final int resId_P7=7;
	public static final int resId_P8=14;
	public static final int resId_P9=23;
	public static final int resId_Pa=4;
	public static final int resId_Q0=1;
	public static final int resId_Q1=0;
	public static final int resId_Q2=1;
	public static final int resId_Q3=2;
	public static final int resId_Q4=0;
	public static final int resId_Q5=2;
	public static final int resId_Q6=27;
	public static final int resId_Q7=8;
	public static final int resId_Q8=15;
	public static final int resId_Q9=24;
	public static final int resId_Qa=5;
	public static final int resId_R=1;
	public static final int resId_R0=3;
	public static final int resId_R1=1;
	public static final int resId_R3=3;
	public static final int resId_R4=1;
	public static final int resId_R5=3;
	/**
	 * resId_Q6 is 27 and resId_R6 is 30, so 28 and 29 do not occur among the uppercase names
	 * ending in 6. Otherwise resId_E6 through resId_V6 count up by one from 15 to 34.
	 */
	public static final int resId_R6=30;
	public static final int resId_R7=9;
	public static final int resId_R8=16;
	public static final int resId_R9=25;
	public static final int resId_Ra=6;
	public static final int resId_S=2;
	public static final int resId_S0=4;
	public static final int resId_S2=0;
	public static final int resId_S4=2;
	public static final int resId_S5=4;
	public static final int resId_S6=31;
	public static final int resId_S7=10;
	public static final int resId_S8=17;
	public static final int resId_S9=26;
	public static final int resId_Sa=7;
	public static final int resId_T=3;
	public static final int resId_T0=5;
	public static final int resId_T1=0;
	public static final int resId_T2=1;
	public static final int resId_T4=3;
	public static final int resId_T6=32;
	public static final int resId_T7=11;
	public static final int resId_T8=18;
	public static final int resId_T9=27;
	public static final int resId_U=4;
	public static final int resId_U0=6;
	public static final int resId_U1=1;
	public static final int resId_U2=2;
	public static final int resId_U3=0;
	public static final int resId_U4=4;
	public static final int resId_U5=0;
	public static final int resId_U6=33;
	public static final int resId_U7=12;
	public static final int resId_U8=19;
	public static final int resId_U9=28;
	public static final int resId_V=5;
	public static final int resId_V0=7;
	public static final int resId_V1=2;
	public static final int resId_V2=3;
	public static final int resId_V3=1;
	public static final int resId_V4=5;
	public static final int resId_V5=1;
	public static final int resId_V6=34;
	public static final int resId_V7=13;
	public static final int resId_V8=20;
	public static final int resId_V9=29;
	public static final int resId_W=6;
	public static final int resId_W0=8;
	public static final int resId_W2=4;
	public static final int resId_W3=2;
	public static final int resId_W4=6;
	public static final int resId_W5=2;
	public static final int resId_W7=14;
	public static final int resId_W8=21;
	public static final int resId_W9=30;
	public static final int resId_X=7;
	public static final int resId_X0=9;
	public static final int resId_X1=0;
	public static final int resId_X2=5;
	public static final int resId_X4=7;
	public static final int resId_X5=3;
	public static final int resId_X7=15;
	public static final int resId_X8=22;
	public static final int resId_X9=31;
	public static final int resId_Y=8;
	public static final int resId_Y0=10;
	public static final int resId_Y1=1;
	public static final int resId_Y2=6;
	public static final int resId_Y3=0;
	/**
	 * resId_X4 is 7 and resId_Y4 jumps to 11, with resId_Z4 at 12, so the uppercase names ending
	 * in 4 are not one unbroken count. resId_F4 to resId_O4 hold 0 to 9, and resId_Q4 to resId_X4
	 * restart at 0 and reach 7.
	 */
	public static final int resId_Y4=11;
	public static final int resId_Y5=4;
	public static final int resId_Y7=16;
	public static final int resId_Y8=23;
	public static final int resId_Y9=32;
	public static final int resId_Z0=11;
	public static final int resId_Z1=2;
	public static final int resId_Z2=7;
	public static final int resId_Z3=1;
	public static final int resId_Z4=12;
	public static final int resId_Z5=5;
	public static final int resId_Z7=17;
	public static final int resId_Z8=24;
	public static final int resId_Z9=33;
	/**
	 * The names with a lowercase first letter start here and overlap in value in the same way.
	 * resId_a0 to resId_l0 count 0 to 11, while resId_n0 restarts at 0.
	 */
	public static final int resId_a0=0;
	public static final int resId_a1=12;
	public static final int resId_a2=3;
	public static final int resId_a3=8;
	public static final int resId_a4=2;
	public static final int resId_a6=6;
	public static final int resId_a8=18;
	public static final int resId_a9=25;
	public static final int resId_aa=34;
	public static final int resId_b0=1;
	public static final int resId_b1=13;
	public static final int resId_b2=4;
	public static final int resId_b3=9;
	public static final int resId_b4=3;
	public static final int resId_b5=0;
	public static final int resId_b6=7;
	public static final int resId_b8=19;
	public static final int resId_ba=35;
	public static final int resId_c0=2;
	public static final int resId_c1=14;
	public static final int resId_c2=5;
	public static final int resId_c3=10;
	public static final int resId_c4=4;
	public static final int resId_c5=1;
	public static final int resId_c6=8;
	public static final int resId_c7=0;
	public static final int resId_c8=20;
	public static final int resId_c9=0;
	public static final int resId_ca=36;
	public static final int resId_d0=3;
	public static final int resId_d1=15;
	public static final int resId_d2=6;
	public static final int resId_d3=11;
	public static final int resId_d4=5;
	public static final int resId_d5=2;
	public static final int resId_d6=9;
	public static final int resId_d8=21;
	public static final int resId_d9=1;
	public static final int resId_da=37;
	public static final int resId_e0=4;
	public static final int resId_e1=16;
	public static final int resId_e2=7;
	public static final int resId_e3=12;
	public static final int resId_e4=6;
	public static final int resId_e6=10;
	public static final int resId_e7=0;
	public static final int resId_e9=2;
	public static final int resId_ea=38;
	public static final int resId_f0=5;
	public static final int resId_f1=17;
	public static final int resId_f2=8;
	public static final int resId_f3=15;
	public static final int resId_f4=7;
	public static final int resId_f5=0;
	public static final int resId_f6=11;
	public static final int resId_f7=1;
	public static final int resId_f9=3;
	public static final int resId_fa=39;
	public static final int resId_g0=6;
	public static final int resId_g1=18;
	public static final int resId_g2=9;
	public static final int resId_g3=16;
	public static final int resId_g4=8;
	public static final int resId_g5=1;
	public static final int resId_g6=12;
	public static final int resId_g8=0;
	public static final int resId_g9=4;
	public static final int resId_ga=40;
	public static final int resId_h0=7;
	public static final int resId_h1=19;
	public static final int resId_h2=10;
	public static final int resId_h4=9;
	public static final int resId_h5=2;
	public static final int resId_h6=13;
	public static final int resId_h8=1;
	public static final int resId_h9=5;
	public static final int resId_ha=41;
	public static final int resId_i0=8;
	public static final int resId_i1=20;
	public static final int resId_i2=11;
	public static final int resId_i3=0;
	public static final int resId_i4=10;
	public static final int resId_i5=3;
	public static final int resId_i8=2;
	public static final int resId_i9=6;
	public static final int resId_ia=42;
	public static final int resId_j0=9;
	public static final int resId_j1=21;
	public static final int resId_j2=12;
	public static final int resId_j4=11;
	public static final int resId_j6=0;
	public static final int resId_j7=0;
	public static final int resId_j8=3;
	public static final int resId_j9=7;
	public static final int resId_ja=43;
	public static final int resId_k0=10;
	public static final int resId_k1=22;
	public static final int resId_k2=13;
	public static final int resId_k3=0;
	public static final int resId_k4=12;
	public static final int resId_k5=0;
	public static final int resId_k6=1;
	public static final int resId_k8=4;
	public static final int resId_k9=8;
	public static final int resId_ka=44;
	public static final int resId_l=0;
	public static final int resId_l0=11;
	public static final int resId_l1=23;
	public static final int resId_l2=14;
	public static final int resId_l3=1;
	public static final int resId_l4=13;
	public static final int resId_l5=1;
	public static final int resId_l6=2;
	public static final int resId_l7=0;
	public static final int resId_l8=5;
	public static final int resId_l9=9;
	public static final int resId_la=45;
	public static final int resId_m=1;
	public static final int resId_m1=24;
	public static final int resId_m2=15;
	public static final int resId_m4=14;
	public static final int resId_m6=3;
	public static final int resId_m8=6;
	public static final int resId_m9=10;
	public static final int resId_ma=46;
	public static final int resId_n=2;
	public static final int resId_n0=0;
	public static final int resId_n1=25;
	public static final int resId_n2=16;
	public static final int resId_n4=15;
	public static final int resId_n5=0;
	public static final int resId_n6=4;
	public static final int resId_n8=7;
	public static final int resId_n9=12;
	public static final int resId_na=47;
	public static final int resId_o=3;
	public static final int resId_o0=1;
	public static final int resId_o1=26;
	public static final int resId_o2=17;
	public static final int resId_o4=16;
	public static final int resId_o5=1;
	public static final int resId_o7=0;
	public static final int resId_o9=14;
	public static final int resId_oa=48;
	public static final int resId_p=4;
	public static final int resId_p1=27;
	public static final int resId_p2=18;
	public static final int resId_p3=0;
	public static final int resId_p4=19;
	public static final int resId_p6=0;
	public static final int resId_p7=1;
	public static final int resId_pa=49;
	public static final int resId_q=5;
	public static final int resId_q0=0;
	public static final int resId_q1=28;
	public static final int resId_q2=19;
	public static final int resId_q3=1;
	public static final int resId_q4=20;
	public static final int resId_q5=0;
	public static final int resId_q6=1;
	public static final int resId_q7=2;
	public static final int resId_q9=0;
	public static final int resId_qa=50;
	public static final int resId_r=6;
	public static final int resId_r0=1;
	public static final int resId_r1=29;
	public static final int resId_r2=20;
	public static final int resId_r3=2;
	public static final int resId_r5=1;
	public static final int resId_r6=2;
	public static final int resId_r7=3;
	public static final int resId_ra=51;
	public static final int resId_s=7;
	public static final int resId_s0=2;
	public static final int resId_s1=30;
	public static final int resId_s2=21;
	public static final int resId_s4=0;
	public static final int resId_s5=2;
	public static final int resId_s6=3;
	public static final int resId_s7=4;
	public static final int resId_s9=0;
	public static final int resId_sa=52;
	public static final int resId_t0=3;
	public static final int resId_t1=31;
	public static final int resId_t2=22;
	public static final int resId_t4=1;
	public static final int resId_t6=4;
	public static final int resId_t7=5;
	public static final int resId_t9=1;
	public static final int resId_ta=53;
	public static final int resId_u0=4;
	public static final int resId_u1=32;
	public static final int resId_u4=2;
	public static final int resId_u5=0;
	public static final int resId_u6=5;
	public static final int resId_u7=6;
	public static final int resId_u9=2;
	public static final int resId_ua=54;
	public static final int resId_v=0;
	public static final int resId_v0=5;
	public static final int resId_v1=33;
	public static final int resId_v2=0;
	public static final int resId_v5=1;
	public static final int resId_v6=6;
	public static final int resId_v7=7;
	public static final int resId_v8=0;
	public static final int resId_v9=3;
	public static final int resId_va=55;
	public static final int resId_w=1;
	public static final int resId_w0=6;
	public static final int resId_w1=34;
	public static final int resId_w2=1;
	public static final int resId_w4=1;
	public static final int resId_w5=2;
	public static final int resId_w6=7;
	public static final int resId_w7=8;
	public static final int resId_w9=4;
	public static final int resId_wa=56;
	public static final int resId_x=2;
	public static final int resId_x0=7;
	public static final int resId_x1=35;
	public static final int resId_x4=2;
	public static final int resId_x6=8;
	public static final int resId_x7=9;
	public static final int resId_x8=0;
	public static final int resId_x9=5;
	/**
	 * resId_wa is 56 and this one is 59, and no constant anywhere in the class holds 57 or 58.
	 */
	public static final int resId_xa=59;
	public static final int resId_y0=8;
	public static final int resId_y1=36;
	public static final int resId_y3=3;
	public static final int resId_y4=3;
	public static final int resId_y6=9;
	public static final int resId_y8=1;
	public static final int resId_y9=6;
	public static final int resId_ya=60;
	public static final int resId_z0=9;
	public static final int resId_z1=37;
	public static final int resId_z3=4;
	public static final int resId_z4=4;
	public static final int resId_z5=0;
	public static final int resId_z6=10;
	public static final int resId_z7=0;
	public static final int resId_z8=2;
	public static final int resId_z9=7;
	/**
	 * At 61, resId_za closes the constants. Reading at 61 needs at least 62 values, which holds
	 * for the same six long arrays that can take the values from 62 upward.
	 */
	public static final int resId_za=61;
	/**
	 * Every non-empty array below lists its values in strictly ascending order with no repeats, so
	 * lower-band values always take the first positions. Because of that order,
	 * java.util.Arrays.binarySearch finds a value's position directly. Inserting a value shifts
	 * every later position, so any constant that pointed past the insertion would then read a
	 * different value. This array has 29 upper-band values, so its valid positions are 0 to 28.
	 */
	public static final int[] idArray_a=new int[]{
		2130968659,
		2130968666,
		2130968667,
		2130968893,
		2130968894,
		2130968895,
		2130968896,
		2130968897,
		2130968898,
		2130968939,
		2130968989,
		2130968990,
		2130969056,
		2130969207,
		2130969214,
		2130969228,
		2130969230,
		2130969236,
		2130969257,
		2130969322,
		2130969464,
		2130969599,
		2130969667,
		2130969688,
		2130969689,
		2130969838,
		2130969842,
		2130969988,
		2130970001
	};
	/**
	 * A one-value array accepts only position 0. Its value 16842931 is also the first value of
	 * idArray_E2, idArray_I3 and idArray_o6.
	 */
	public static final int[] idArray_b=new int[]{
		16842931
	};
	/**
	 * 16843071 reappears at position 0 of idArray_M0 and also in idArray_z2, idArray_A2,
	 * idArray_C2, idArray_r9 and idArray_Ka. Each array holds its own copy, so a value changed
	 * here is not changed in those.
	 */
	public static final int[] idArray_c=new int[]{
		16843071
	};
	/**
	 * Empty, with length 0, so a loop over it runs no times and a read at any position, 0
	 * included, throws ArrayIndexOutOfBoundsException. Being created by its own new expression, it
	 * is a separate object from every other empty array.
	 */
	public static final int[] idArray_d=new int[0];
	/**
	 * Five of these six values also occur in idArray_a; only 2130968829 does not. Positions still
	 * differ between the two: position 2 is 2130968829 here but 2130968667 in idArray_a, so one
	 * constant reads different values from each.
	 */
	public static final int[] idArray_e=new int[]{
		2130968659,
		2130968666,
		2130968829,
		2130969207,
		2130969842,
		2130970001
	};
	public static final int[] idArray_f=new int[]{
		2130969087,
		2130969264
	};
	/**
	 * One lower-band value, 16842994, sits at position 0, and seven upper-band values fill
	 * positions 1 to 7.
	 */
	public static final int[] idArray_g=new int[]{
		16842994,
		2130968720,
		2130968721,
		2130969453,
		2130969454,
		2130969588,
		2130969782,
		2130969786
	};
	/**
	 * Holds the same six values, in the same order, as idArray_q8, yet the two are separate array
	 * objects. So == between them is false, even though java.util.Arrays.equals returns true.
	 */
	public static final int[] idArray_h=new int[]{
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	/**
	 * 16843161, the last value here, is also the first value of idArray_j and the only value of
	 * idArray_r8. The one value therefore sits at position 1 here and at position 0 in the other
	 * two.
	 */
	public static final int[] idArray_i=new int[]{
		16842960,
		16843161
	};
	public static final int[] idArray_j=new int[]{
		16843161,
		16843849,
		16843850,
		16843851
	};
	/**
	 * Three lower-band values occupy positions 0 to 2, and five upper-band values follow at 3 to
	 * 7.
	 */
	public static final int[] idArray_k=new int[]{
		16842964,
		16843919,
		16844096,
		2130969056,
		2130969088,
		2130969438,
		2130969439,
		2130969828
	};
	public static final int[] idArray_t=new int[]{
		2130969822,
		2130969823,
		2130969825,
		2130969826
	};
	public static final int[] idArray_u=new int[]{
		2130969434,
		2130969435,
		2130969436
	};
	/**
	 * Both this array and idArray_z hold four values: one lower-band value at position 0 and three
	 * upper-band values at positions 1 to 3.
	 */
	public static final int[] idArray_y=new int[]{
		16843033,
		2130969812,
		2130969985,
		2130969986
	};
	public static final int[] idArray_z=new int[]{
		16843074,
		2130969976,
		2130969977,
		2130969978
	};
	/**
	 * All seven values lie in the lower band. Its first value, 16842804, also opens idArray_B,
	 * idArray_O0, idArray_t5, idArray_Fa and idArray_Ka.
	 */
	public static final int[] idArray_A=new int[]{
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		16843666,
		16843667
	};
	/**
	 * All four upper-band values of idArray_b9 appear among these 22 values. 2130969150,
	 * 2130969159, 2130969895 and 2130969950 sit at positions 16, 17, 20 and 21 here but at 12 to
	 * 15 in idArray_b9, so the same value needs a different constant in each array.
	 */
	public static final int[] idArray_B=new int[]{
		16842804,
		2130968653,
		2130968654,
		2130968655,
		2130968656,
		2130968657,
		2130969007,
		2130969008,
		2130969009,
		2130969011,
		2130969013,
		2130969014,
		2130969015,
		2130969016,
		2130969060,
		2130969119,
		2130969150,
		2130969159,
		2130969362,
		2130969442,
		2130969895,
		2130969950
	};
	/**
	 * At 127 values this is the longest array. Two lower-band values take positions 0 and 1, and
	 * the upper band starts at position 2 with 2130968579, the smallest upper-band value in any
	 * array. Every constant in the class, 0 to 66, is in bounds here, as it is for idArray_z2,
	 * idArray_A2, idArray_C2, idArray_G3 and idArray_r9.
	 */
	public static final int[] idArray_C=new int[]{
		16842839,
		16842926,
		2130968579,
		2130968580,
		2130968581,
		2130968582,
		2130968583,
		2130968584,
		2130968585,
		2130968586,
		2130968587,
		2130968588,
		2130968589,
		2130968590,
		2130968591,
		2130968593,
		2130968594,
		2130968595,
		2130968596,
		2130968597,
		2130968598,
		2130968599,
		2130968600,
		2130968601,
		2130968602,
		2130968603,
		2130968604,
		2130968605,
		2130968606,
		2130968607,
		2130968608,
		2130968609,
		2130968610,
		2130968611,
		2130968616,
		2130968628,
		2130968629,
		2130968630,
		2130968631,
		2130968652,
		2130968695,
		2130968713,
		2130968714,
		2130968715,
		2130968716,
		2130968717,
		2130968723,
		2130968724,
		2130968769,
		2130968779,
		2130968842,
		2130968843,
		2130968844,
		2130968846,
		2130968847,
		2130968848,
		2130968849,
		2130968867,
		2130968869,
		2130968880,
		2130968908,
		2130968974,
		2130968985,
		2130968986,
		2130968992,
		2130968997,
		2130969020,
		2130969022,
		2130969026,
		2130969027,
		2130969029,
		2130969228,
		2130969250,
		2130969449,
		2130969450,
		2130969451,
		2130969452,
		2130969455,
		2130969456,
		2130969457,
		2130969458,
		2130969459,
		2130969460,
		2130969461,
		2130969462,
		2130969463,
		2130969632,
		2130969633,
		2130969634,
		2130969666,
		2130969668,
		2130969703,
		2130969705,
		2130969706,
		2130969707,
		2130969737,
		2130969742,
		2130969759,
		2130969760,
		2130969799,
		2130969800,
		2130969854,
		2130969918,
		2130969920,
		2130969921,
		2130969922,
		2130969924,
		2130969925,
		2130969926,
		2130969927,
		2130969938,
		2130969939,
		2130970040,
		2130970041,
		2130970043,
		2130970044,
		2130970085,
		2130970101,
		2130970102,
		2130970103,
		2130970104,
		2130970105,
		2130970106,
		2130970107,
		2130970108,
		2130970109,
		2130970110
	};
	/**
	 * Twelve values, all upper-band, so the valid positions are 0 to 11.
	 */
	public static final int[] idArray_D=new int[]{
		2130968660,
		2130968670,
		2130968671,
		2130968673,
		2130968674,
		2130968675,
		2130969233,
		2130969234,
		2130969534,
		2130969608,
		2130970079,
		2130970080
	};
	/**
	 * Nine values; the only lower-band one, 16843065, takes position 0.
	 */
	public static final int[] idArray_Q=new int[]{
		16843065,
		2130969212,
		2130969258,
		2130969549,
		2130969774,
		2130969776,
		2130970052,
		2130970055,
		2130970057
	};
	public static final int[] idArray_Z=new int[]{
		2130968668,
		2130969056,
		2130969105,
		2130969106,
		2130969107,
		2130969108,
		2130969109,
		2130969215,
		2130969598,
		2130969624,
		2130969626,
		2130969627
	};
	public static final int[] idArray_m0=new int[]{
		16843072,
		2130969316
	};
	/**
	 * Positions 13 to 19 here hold exactly the seven values of idArray_x3, in the same order.
	 * Position k in idArray_x3 therefore equals position k plus 13 here; for k = 0, both read
	 * 2130969491. Three lower-band values take positions 0 to 2.
	 */
	public static final int[] idArray_p0=new int[]{
		16843039,
		16843040,
		16843840,
		2130968668,
		2130968682,
		2130968683,
		2130968684,
		2130968685,
		2130968686,
		2130968688,
		2130968689,
		2130968690,
		2130969199,
		2130969491,
		2130969492,
		2130969493,
		2130969624,
		2130969626,
		2130969627,
		2130969630,
		2130969767,
		2130969770
	};
	public static final int[] idArray_L0=new int[]{
		2130968635
	};
	/**
	 * Thirteen values, two of them lower-band at positions 0 and 1. Five of its upper-band values,
	 * 2130968899, 2130968900, 2130968902, 2130968903 and 2130968905, also appear among the first
	 * seven values of idArray_y7, which adds 2130968901 and 2130968904 between them.
	 */
	public static final int[] idArray_M0=new int[]{
		16843071,
		16843072,
		2130968745,
		2130968746,
		2130968747,
		2130968749,
		2130968750,
		2130968751,
		2130968899,
		2130968900,
		2130968902,
		2130968903,
		2130968905
	};
	/**
	 * 42 values: seven lower-band values at positions 0 to 6 and 35 upper-band values at 7 to 41.
	 * So 41 is the largest position a constant may hold for this array.
	 */
	public static final int[] idArray_O0=new int[]{
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968772,
		2130968773,
		2130968777,
		2130968778,
		2130968780,
		2130968781,
		2130968782,
		2130968784,
		2130968785,
		2130968786,
		2130968787,
		2130968788,
		2130968789,
		2130968790,
		2130968795,
		2130968796,
		2130968797,
		2130968799,
		2130968822,
		2130968823,
		2130968824,
		2130968825,
		2130968826,
		2130968827,
		2130968828,
		2130969072,
		2130969213,
		2130969237,
		2130969242,
		2130969719,
		2130969767,
		2130969770,
		2130969778,
		2130969940,
		2130969955
	};
	public static final int[] idArray_D1=new int[]{
		2130968771,
		2130968791,
		2130968792,
		2130968793,
		2130969764,
		2130969787,
		2130969789
	};
	public static final int[] idArray_L1=new int[]{
		2130969259,
		2130969261,
		2130969262
	};
	public static final int[] idArray_P1=new int[]{
		2130968818,
		2130968821
	};
	/**
	 * Its middle value, 2130969522, is also the only value of idArray_b7.
	 */
	public static final int[] idArray_S1=new int[]{
		2130968819,
		2130969522,
		2130969765
	};
	/**
	 * 23 values, all upper-band, with valid positions 0 to 22.
	 */
	public static final int[] idArray_W1=new int[]{
		2130968833,
		2130968834,
		2130968835,
		2130968906,
		2130969090,
		2130969091,
		2130969092,
		2130969093,
		2130969094,
		2130969095,
		2130969096,
		2130969097,
		2130969104,
		2130969161,
		2130969537,
		2130969726,
		2130969728,
		2130969829,
		2130969988,
		2130969990,
		2130969991,
		2130969998,
		2130970039
	};
	public static final int[] idArray_u2=new int[]{
		2130969372,
		2130969373
	};
	/**
	 * Five values. Three are lower-band at positions 0 to 2, including 16844359, the largest
	 * lower-band value in any array, and two upper-band values follow.
	 */
	public static final int[] idArray_x2=new int[]{
		16843173,
		16843551,
		16844359,
		2130968636,
		2130969355
	};
	public static final int[] idArray_y2=new int[]{
		16843015,
		2130968718,
		2130968725,
		2130968726
	};
	/**
	 * 124 values. Twenty-seven lower-band values fill positions 0 to 26, and the upper band starts
	 * at position 27 with 2130968640. The long run from 2130969374 upward leaves out 2130969420,
	 * 2130969430 and 2130969431; all three appear in idArray_E2.
	 */
	public static final int[] idArray_z2=new int[]{
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968640,
		2130968641,
		2130968677,
		2130968678,
		2130968679,
		2130968764,
		2130968888,
		2130968889,
		2130969006,
		2130969130,
		2130969131,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969138,
		2130969139,
		2130969140,
		2130969141,
		2130969142,
		2130969144,
		2130969145,
		2130969146,
		2130969147,
		2130969148,
		2130969203,
		2130969374,
		2130969375,
		2130969376,
		2130969377,
		2130969378,
		2130969379,
		2130969380,
		2130969381,
		2130969382,
		2130969383,
		2130969384,
		2130969385,
		2130969386,
		2130969387,
		2130969388,
		2130969389,
		2130969390,
		2130969391,
		2130969392,
		2130969393,
		2130969394,
		2130969395,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969402,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969407,
		2130969408,
		2130969409,
		2130969410,
		2130969411,
		2130969412,
		2130969413,
		2130969414,
		2130969415,
		2130969416,
		2130969417,
		2130969418,
		2130969419,
		2130969421,
		2130969422,
		2130969423,
		2130969424,
		2130969425,
		2130969426,
		2130969427,
		2130969428,
		2130969429,
		2130969432,
		2130969437,
		2130969582,
		2130969583,
		2130969640,
		2130969654,
		2130969660,
		2130969696,
		2130969697,
		2130969698,
		2130970060,
		2130970062,
		2130970064,
		2130970091
	};
	/**
	 * 115 values, with 25 lower-band values at positions 0 to 24. Unlike idArray_z2, it includes
	 * 2130969366 and 2130969433 and ends at 2130969437, so its positions line up with idArray_z2
	 * only over stretches, not as a whole.
	 */
	public static final int[] idArray_A2=new int[]{
		16842948,
		16842965,
		16842966,
		16842967,
		16842968,
		16842969,
		16842972,
		16842996,
		16842997,
		16842998,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843699,
		16843700,
		16843701,
		16843702,
		16843840,
		16844091,
		16844092,
		2130968677,
		2130968678,
		2130968679,
		2130968764,
		2130968805,
		2130968806,
		2130968807,
		2130968808,
		2130968809,
		2130968885,
		2130968888,
		2130968889,
		2130969130,
		2130969131,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969138,
		2130969139,
		2130969140,
		2130969141,
		2130969142,
		2130969144,
		2130969145,
		2130969146,
		2130969147,
		2130969148,
		2130969203,
		2130969366,
		2130969374,
		2130969375,
		2130969376,
		2130969377,
		2130969378,
		2130969379,
		2130969380,
		2130969381,
		2130969382,
		2130969383,
		2130969384,
		2130969385,
		2130969386,
		2130969387,
		2130969388,
		2130969389,
		2130969390,
		2130969391,
		2130969392,
		2130969393,
		2130969394,
		2130969395,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969402,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969407,
		2130969408,
		2130969409,
		2130969410,
		2130969411,
		2130969412,
		2130969413,
		2130969414,
		2130969415,
		2130969416,
		2130969417,
		2130969418,
		2130969419,
		2130969421,
		2130969422,
		2130969423,
		2130969424,
		2130969425,
		2130969426,
		2130969427,
		2130969428,
		2130969429,
		2130969432,
		2130969433,
		2130969437
	};
	public static final int[] idArray_B2=new int[]{
		2130968891,
		2130969659
	};
	/**
	 * Much of this list repeats idArray_z2 in the same order, but the two differ in both
	 * directions. This array has 16843189 and 16843190, which idArray_z2 lacks, and lacks
	 * 2130969392 and 2130969415, which idArray_z2 has. Traced at position 13, this array reads
	 * 16843189 while idArray_z2 reads 16843551.
	 */
	public static final int[] idArray_C2=new int[]{
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843189,
		16843190,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968640,
		2130968641,
		2130968677,
		2130968678,
		2130968679,
		2130968764,
		2130968884,
		2130968888,
		2130968889,
		2130968958,
		2130969006,
		2130969130,
		2130969131,
		2130969132,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969138,
		2130969139,
		2130969140,
		2130969141,
		2130969142,
		2130969144,
		2130969145,
		2130969146,
		2130969147,
		2130969148,
		2130969203,
		2130969374,
		2130969375,
		2130969376,
		2130969377,
		2130969378,
		2130969379,
		2130969380,
		2130969381,
		2130969382,
		2130969383,
		2130969384,
		2130969385,
		2130969386,
		2130969387,
		2130969388,
		2130969389,
		2130969390,
		2130969391,
		2130969393,
		2130969394,
		2130969395,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969402,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969407,
		2130969408,
		2130969409,
		2130969410,
		2130969411,
		2130969412,
		2130969413,
		2130969414,
		2130969416,
		2130969417,
		2130969418,
		2130969419,
		2130969421,
		2130969422,
		2130969423,
		2130969424,
		2130969425,
		2130969426,
		2130969427,
		2130969428,
		2130969429,
		2130969432,
		2130969437,
		2130969582,
		2130969583,
		2130969640,
		2130969654,
		2130969660,
		2130969698,
		2130970062,
		2130970064
	};
	public static final int[] idArray_D2=new int[]{
		2130969344,
		2130969827
	};
	/**
	 * Seven values: 16842931 at position 0, then upper-band values that include 2130969420,
	 * 2130969430 and 2130969431, the three left out of the long run in idArray_z2.
	 */
	public static final int[] idArray_E2=new int[]{
		16842931,
		2130969369,
		2130969370,
		2130969371,
		2130969420,
		2130969430,
		2130969431
	};
	/**
	 * Eleven upper-band values. Positions 1 to 6 hold 2130968933 to 2130968938, and positions 7 to
	 * 9 hold 2130968940 to 2130968942, skipping 2130968939, which idArray_a holds at position 9.
	 */
	public static final int[] idArray_F2=new int[]{
		2130968650,
		2130968933,
		2130968934,
		2130968935,
		2130968936,
		2130968937,
		2130968938,
		2130968940,
		2130968941,
		2130968942,
		2130969545
	};
	public static final int[] idArray_G2=new int[]{
		2130968647,
		2130968648,
		2130968676,
		2130968841,
		2130969012,
		2130969168,
		2130969798,
		2130969963
	};
	/**
	 * Its single value, 2130969056, also occurs in idArray_a, idArray_k, idArray_Z, idArray_I2,
	 * idArray_R2, idArray_X3, idArray_T5, idArray_o6 and idArray_f8. Each array holds its own
	 * copy, so a value changed in one is not changed in the others.
	 */
	public static final int[] idArray_H2=new int[]{
		2130969056
	};
	public static final int[] idArray_I2=new int[]{
		2130968832,
		2130969056,
		2130969098,
		2130969213,
		2130969778,
		2130969783
	};
	public static final int[] idArray_O2=new int[]{
		2130968680,
		2130968681
	};
	public static final int[] idArray_R2=new int[]{
		16842766,
		2130968668,
		2130968669,
		2130968694,
		2130969056,
		2130969072,
		2130969110,
		2130969111,
		2130969213,
		2130969235,
		2130969536,
		2130969686,
		2130969719,
		2130969767,
		2130969770,
		2130969778,
		2130970073
	};
	/**
	 * Its one value, 2130968680, is also position 0 of idArray_O2, so position 0 reads the same
	 * value from both arrays.
	 */
	public static final int[] idArray_h3=new int[]{
		2130968680
	};
	public static final int[] idArray_j3=new int[]{
		2130969333,
		2130969443
	};
	/**
	 * Seven consecutive values, 2130969151 to 2130969157, so position k holds 2130969151 plus k;
	 * at k = 6 that gives 2130969157.
	 */
	public static final int[] idArray_m3=new int[]{
		2130969151,
		2130969152,
		2130969153,
		2130969154,
		2130969155,
		2130969156,
		2130969157
	};
	/**
	 * Ten values split evenly: five lower-band values at positions 0 to 4 and five upper-band
	 * values at 5 to 9.
	 */
	public static final int[] idArray_n3=new int[]{
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130969149,
		2130969158,
		2130969159,
		2130969160,
		2130970069
	};
	public static final int[] idArray_o3=new int[]{
		16843017,
		16843264,
		2130969162
	};
	/**
	 * idArray_t3 is this array without its middle value 16842960, so 16842961 sits at position 2
	 * here and at position 1 there.
	 */
	public static final int[] idArray_s3=new int[]{
		16842755,
		16842960,
		16842961
	};
	public static final int[] idArray_t3=new int[]{
		16842755,
		16842961
	};
	/**
	 * All twelve values are lower-band, with valid positions 0 to 11.
	 */
	public static final int[] idArray_u3=new int[]{
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		16844050,
		16844051
	};
	/**
	 * 16843173, at position 0, is also position 0 of idArray_x2 and position 2 of idArray_N5.
	 */
	public static final int[] idArray_v3=new int[]{
		16843173,
		16844052
	};
	public static final int[] idArray_w3=new int[]{
		2130968638,
		2130968691,
		2130968712,
		2130968907,
		2130968930,
		2130969251,
		2130969252,
		2130969253,
		2130969254,
		2130969622,
		2130969721,
		2130969722,
		2130969723,
		2130970093
	};
	public static final int[] idArray_x3=new int[]{
		2130969491,
		2130969492,
		2130969493,
		2130969624,
		2130969626,
		2130969627,
		2130969630
	};
	/**
	 * 19 values: twelve lower-band values at positions 0 to 11, then seven upper-band values at 12
	 * to 18.
	 */
	public static final int[] idArray_B3=new int[]{
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968932,
		2130969167,
		2130969582,
		2130969584,
		2130970060,
		2130970062,
		2130970064
	};
	/**
	 * Shares its first 16 values, in order, with idArray_E3; after that the two are offset by one.
	 * Position 16 is 2130970095 here and 2130970094 in idArray_E3, and position 17 of idArray_E3
	 * holds what position 16 holds here.
	 */
	public static final int[] idArray_C3=new int[]{
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968932,
		2130969167,
		2130969582,
		2130969584,
		2130970062,
		2130970064,
		2130970095,
		2130970096,
		2130970097,
		2130970098,
		2130970099
	};
	/**
	 * Twelve upper-band values; 2130969640 sits at position 5, and 2130969642 to 2130969645 follow
	 * at positions 6 to 9.
	 */
	public static final int[] idArray_D3=new int[]{
		2130968932,
		2130969006,
		2130969167,
		2130969342,
		2130969584,
		2130969640,
		2130969642,
		2130969643,
		2130969644,
		2130969645,
		2130969790,
		2130970062
	};
	public static final int[] idArray_E3=new int[]{
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968932,
		2130969167,
		2130969582,
		2130969584,
		2130970062,
		2130970064,
		2130970094,
		2130970095,
		2130970096,
		2130970097,
		2130970098
	};
	public static final int[] idArray_F3=new int[]{
		2130969167,
		2130969584,
		2130969585,
		2130969586,
		2130969610,
		2130969612,
		2130969613,
		2130970066,
		2130970067,
		2130970068,
		2130970088,
		2130970089,
		2130970090
	};
	/**
	 * 76 values: nine lower-band values at positions 0 to 8, and upper-band values from position
	 * 9. Its run from 2130969374 reaches 2130969407 and then continues at 2130969409, leaving out
	 * 2130969408, which idArray_a7 holds at position 2.
	 */
	public static final int[] idArray_G3=new int[]{
		16842948,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843701,
		16843702,
		2130968677,
		2130968678,
		2130968679,
		2130968764,
		2130968888,
		2130968889,
		2130969203,
		2130969374,
		2130969375,
		2130969376,
		2130969377,
		2130969378,
		2130969379,
		2130969380,
		2130969381,
		2130969382,
		2130969383,
		2130969384,
		2130969385,
		2130969386,
		2130969387,
		2130969388,
		2130969389,
		2130969390,
		2130969391,
		2130969392,
		2130969393,
		2130969394,
		2130969395,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969402,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969407,
		2130969409,
		2130969410,
		2130969411,
		2130969412,
		2130969413,
		2130969414,
		2130969415,
		2130969416,
		2130969417,
		2130969418,
		2130969419,
		2130969421,
		2130969422,
		2130969423,
		2130969424,
		2130969425,
		2130969426,
		2130969427,
		2130969428,
		2130969429,
		2130969432,
		2130969437,
		2130969535,
		2130969539,
		2130969548,
		2130969552
	};
	/**
	 * Nine values, with five lower-band values at positions 0 to 4.
	 */
	public static final int[] idArray_H3=new int[]{
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		2130968990,
		2130968995,
		2130969540,
		2130969777
	};
	/**
	 * All four values are lower-band; its first, 16842931, is also the only value of idArray_b.
	 */
	public static final int[] idArray_I3=new int[]{
		16842931,
		16842996,
		16842997,
		16843137
	};
	public static final int[] idArray_J3=new int[]{
		2130969256,
		2130969260
	};
	public static final int[] idArray_M3=new int[]{
		16843436,
		16843437
	};
	public static final int[] idArray_N3=new int[]{
		2130968661,
		2130968662,
		2130968663,
		2130968664
	};
	/**
	 * Six consecutive values, from 2130969494 to 2130969499, so position k holds 2130969494 plus
	 * k.
	 */
	public static final int[] idArray_S3=new int[]{
		2130969494,
		2130969495,
		2130969496,
		2130969497,
		2130969498,
		2130969499
	};
	public static final int[] idArray_T3=new int[]{
		16843296,
		2130969784,
		2130969785
	};
	/**
	 * 21 values: six lower-band values at positions 0 to 5, then fifteen upper-band values at 6 to
	 * 20. Its positions 1 to 4, holding 16843191 to 16843194, match positions 0 to 3 of
	 * idArray_E4.
	 */
	public static final int[] idArray_X3=new int[]{
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968668,
		2130968669,
		2130968915,
		2130969056,
		2130969236,
		2130969238,
		2130969239,
		2130969240,
		2130969243,
		2130969244,
		2130969719,
		2130969767,
		2130969770,
		2130969830,
		2130969831
	};
	/**
	 * Three values; the last two, 2130969764 and 2130969789, also appear in idArray_D1, at
	 * positions 4 and 6 there.
	 */
	public static final int[] idArray_r4=new int[]{
		2130968770,
		2130969764,
		2130969789
	};
	/**
	 * Ten values. The last three, 2130970111 to 2130970113, are the largest values in any array,
	 * and 2130970113 is the maximum.
	 */
	public static final int[] idArray_v4=new int[]{
		16843277,
		2130968945,
		2130968946,
		2130968947,
		2130968948,
		2130969605,
		2130969704,
		2130970111,
		2130970112,
		2130970113
	};
	public static final int[] idArray_E4=new int[]{
		16843191,
		16843192,
		16843193,
		16843194,
		2130969314,
		2130969326,
		2130969327,
		2130969334,
		2130969335,
		2130969339
	};
	public static final int[] idArray_P4=new int[]{
		16843237,
		2130968748,
		2130968772,
		2130968774,
		2130968775,
		2130968776,
		2130968777,
		2130969719,
		2130969767,
		2130969770,
		2130969824,
		2130969830,
		2130969831
	};
	/**
	 * idArray_j5 is this array without its middle value 2130968763, so 2130970074 sits at position
	 * 2 here and at position 1 there. The same value is also the only value of idArray_u8.
	 */
	public static final int[] idArray_a5=new int[]{
		2130968725,
		2130968763,
		2130970074
	};
	public static final int[] idArray_e5=new int[]{
		2130968991,
		2130968993,
		2130968994,
		2130968996,
		2130969363
	};
	public static final int[] idArray_j5=new int[]{
		2130968725,
		2130970074
	};
	/**
	 * The pair 2130969767 and 2130969770 also appears, adjacent and in this order, in idArray_p0,
	 * idArray_O0, idArray_R2, idArray_X3, idArray_P4, idArray_o6, idArray_y7 and idArray_r9. It
	 * sits at a different position in each; for example, it starts at position 20 in idArray_p0
	 * and at position 57 in idArray_r9.
	 */
	public static final int[] idArray_m5=new int[]{
		2130969767,
		2130969770
	};
	/**
	 * Differs from idArray_t5 only at position 0, which holds 16843958 here and 16842804 there;
	 * positions 1 and 2 hold the same two values in both.
	 */
	public static final int[] idArray_p5=new int[]{
		16843958,
		16844159,
		2130969442
	};
	public static final int[] idArray_t5=new int[]{
		16842804,
		16844159,
		2130969442
	};
	public static final int[] idArray_x5=new int[]{
		2130968820,
		2130969343
	};
	public static final int[] idArray_y5=new int[]{
		2130969465,
		2130969467,
		2130969598,
		2130969839,
		2130969989
	};
	public static final int[] idArray_E5=new int[]{
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232
	};
	/**
	 * 23 values: thirteen lower-band values at positions 0 to 12, then ten upper-band values at 13
	 * to 22.
	 */
	public static final int[] idArray_F5=new int[]{
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		16843236,
		16843237,
		16843375,
		2130968592,
		2130968612,
		2130968614,
		2130968637,
		2130968892,
		2130969243,
		2130969244,
		2130969609,
		2130969775,
		2130970046
	};
	public static final int[] idArray_G5=new int[]{
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		16843056,
		16843057,
		2130969684,
		2130969832
	};
	/**
	 * Six consecutive values, 2130969553 to 2130969558, so position k holds 2130969553 plus k.
	 */
	public static final int[] idArray_H5=new int[]{
		2130969553,
		2130969554,
		2130969555,
		2130969556,
		2130969557,
		2130969558
	};
	public static final int[] idArray_I5=new int[]{
		2130968640,
		2130968641,
		2130969006,
		2130969581,
		2130969583,
		2130969640,
		2130969696,
		2130969697,
		2130969698,
		2130970062
	};
	public static final int[] idArray_J5=new int[]{
		2130969611,
		2130969614
	};
	public static final int[] idArray_K5=new int[]{
		2130968644,
		2130968931,
		2130969366,
		2130969559,
		2130969582,
		2130969779
	};
	public static final int[] idArray_L5=new int[]{
		2130968951,
		2130969367
	};
	public static final int[] idArray_M5=new int[]{
		2130969890,
		2130969891,
		2130969892
	};
	public static final int[] idArray_N5=new int[]{
		16843093,
		16843097,
		16843173,
		2130969490,
		2130969767
	};
	/**
	 * 14 upper-band values. It starts with 2130968668 and 2130969056, the same first two values as
	 * idArray_Z.
	 */
	public static final int[] idArray_T5=new int[]{
		2130968668,
		2130969056,
		2130969312,
		2130969313,
		2130969318,
		2130969319,
		2130969323,
		2130969324,
		2130969325,
		2130969337,
		2130969338,
		2130969339,
		2130969361,
		2130969543
	};
	public static final int[] idArray_i6=new int[]{
		2130969206,
		2130969321,
		2130969544,
		2130969624,
		2130969630
	};
	/**
	 * 35 values: four lower-band values at positions 0 to 3 and 31 upper-band values at 4 to 34.
	 */
	public static final int[] idArray_o6=new int[]{
		16842931,
		16842964,
		16842973,
		16843039,
		2130968697,
		2130968993,
		2130968994,
		2130969018,
		2130969056,
		2130969206,
		2130969313,
		2130969315,
		2130969317,
		2130969318,
		2130969319,
		2130969320,
		2130969325,
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331,
		2130969332,
		2130969336,
		2130969339,
		2130969340,
		2130969543,
		2130969767,
		2130969770,
		2130969833,
		2130969834,
		2130969835,
		2130969836,
		2130970047
	};
	public static final int[] idArray_W6=new int[]{
		2130968817,
		2130969888
	};
	/**
	 * 19 values, all upper-band, with positions 0 to 18.
	 */
	public static final int[] idArray_X6=new int[]{
		2130968651,
		2130969003,
		2130969004,
		2130969005,
		2130969440,
		2130969531,
		2130969538,
		2130969587,
		2130969603,
		2130969616,
		2130969720,
		2130969806,
		2130969807,
		2130969808,
		2130969809,
		2130969810,
		2130970048,
		2130970049,
		2130970050
	};
	public static final int[] idArray_Y6=new int[]{
		16843126,
		16843465,
		2130969621
	};
	public static final int[] idArray_Z6=new int[]{
		2130969821
	};
	public static final int[] idArray_a7=new int[]{
		16842972,
		16843551,
		2130969408,
		2130969582,
		2130970091
	};
	public static final int[] idArray_b7=new int[]{
		2130969522
	};
	public static final int[] idArray_d7=new int[]{
		2130969550,
		2130970077
	};
	public static final int[] idArray_g7=new int[]{
		2130969623,
		2130969629
	};
	/**
	 * Twelve values, three of them lower-band at positions 0 to 2.
	 */
	public static final int[] idArray_h7=new int[]{
		16842948,
		16842987,
		16842993,
		2130969112,
		2130969113,
		2130969114,
		2130969115,
		2130969116,
		2130969368,
		2130969718,
		2130969797,
		2130969813
	};
	public static final int[] idArray_i7=new int[]{
		2130969266
	};
	public static final int[] idArray_k7=new int[]{
		2130968687
	};
	/**
	 * 17 values, four of them lower-band at positions 0 to 3.
	 */
	public static final int[] idArray_m7=new int[]{
		16842970,
		16843039,
		16843296,
		16843364,
		2130968822,
		2130968883,
		2130968952,
		2130969201,
		2130969245,
		2130969365,
		2130969699,
		2130969700,
		2130969729,
		2130969730,
		2130969837,
		2130969846,
		2130970092
	};
	/**
	 * Ten values from 2130968910 to 2130968920, with 2130968915 left out. Positions 0 to 4 hold
	 * 2130968910 plus k, and positions 5 to 9 hold 2130968911 plus k; at position 5 that gives
	 * 2130968916.
	 */
	public static final int[] idArray_n7=new int[]{
		2130968910,
		2130968911,
		2130968912,
		2130968913,
		2130968914,
		2130968916,
		2130968917,
		2130968918,
		2130968919,
		2130968920
	};
	public static final int[] idArray_y7=new int[]{
		2130968899,
		2130968900,
		2130968901,
		2130968902,
		2130968903,
		2130968904,
		2130968905,
		2130969767,
		2130969770,
		2130969830,
		2130969831
	};
	/**
	 * 22 values, five of them lower-band at positions 0 to 4.
	 */
	public static final int[] idArray_I7=new int[]{
		16842766,
		16842788,
		16843078,
		16843486,
		16843487,
		2130969204,
		2130969205,
		2130969356,
		2130969360,
		2130969965,
		2130969966,
		2130969967,
		2130969968,
		2130969969,
		2130969973,
		2130969974,
		2130969975,
		2130969979,
		2130970052,
		2130970053,
		2130970054,
		2130970056
	};
	public static final int[] idArray_e8=new int[]{
		2130969794,
		2130969795,
		2130969796
	};
	/**
	 * Eight values; only 16843039, at position 0, is lower-band.
	 */
	public static final int[] idArray_f8=new int[]{
		16843039,
		2130968613,
		2130968642,
		2130968665,
		2130968668,
		2130968669,
		2130969056,
		2130969532
	};
	/**
	 * Five values: four lower-band values at positions 0 to 3 and one upper-band value at position
	 * 4.
	 */
	public static final int[] idArray_o8=new int[]{
		16842930,
		16843126,
		16843131,
		16843362,
		2130969667
	};
	public static final int[] idArray_p8=new int[]{
		16842960,
		2130968890
	};
	public static final int[] idArray_q8=new int[]{
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	public static final int[] idArray_r8=new int[]{
		16843161
	};
	public static final int[] idArray_s8=new int[]{
		2130968953
	};
	/**
	 * 14 values, three of them lower-band at positions 0 to 2.
	 */
	public static final int[] idArray_t8=new int[]{
		16843044,
		16843045,
		16843074,
		2130969781,
		2130969805,
		2130969850,
		2130969851,
		2130969855,
		2130969970,
		2130969971,
		2130969972,
		2130970051,
		2130970058,
		2130970059
	};
	public static final int[] idArray_u8=new int[]{
		2130970074
	};
	/**
	 * All three values are lower-band. 16842754 is the second-smallest value in any array, after
	 * 16842752 in idArray_Wa.
	 */
	public static final int[] idArray_w8=new int[]{
		16842754,
		16842994,
		16843087
	};
	/**
	 * 26 upper-band values. Positions 0 to 21 hold 2130969860 plus k, ending at 2130969881.
	 * Position 22 then holds 2130969883 and position 23 holds 2130969885, because 2130969882 and
	 * 2130969884 are absent.
	 */
	public static final int[] idArray_A8=new int[]{
		2130969860,
		2130969861,
		2130969862,
		2130969863,
		2130969864,
		2130969865,
		2130969866,
		2130969867,
		2130969868,
		2130969869,
		2130969870,
		2130969871,
		2130969872,
		2130969873,
		2130969874,
		2130969875,
		2130969876,
		2130969877,
		2130969878,
		2130969879,
		2130969880,
		2130969881,
		2130969883,
		2130969885,
		2130969886,
		2130969887
	};
	/**
	 * 16 values: twelve lower-band values at positions 0 to 11 and four upper-band values at 12 to
	 * 15.
	 */
	public static final int[] idArray_b9=new int[]{
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130969150,
		2130969159,
		2130969895,
		2130969950
	};
	public static final int[] idArray_p9=new int[]{
		2130969945
	};
	/**
	 * 67 values: seven lower-band values at positions 0 to 6, and upper-band values from position
	 * 7. Its length makes 66, the largest constant, its last valid position.
	 */
	public static final int[] idArray_r9=new int[]{
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		16843095,
		16843098,
		2130968701,
		2130968702,
		2130968703,
		2130968704,
		2130968705,
		2130968706,
		2130968707,
		2130968708,
		2130968709,
		2130968710,
		2130968711,
		2130968924,
		2130968925,
		2130968926,
		2130968927,
		2130968928,
		2130968929,
		2130969064,
		2130969065,
		2130969066,
		2130969067,
		2130969068,
		2130969069,
		2130969076,
		2130969077,
		2130969078,
		2130969079,
		2130969080,
		2130969081,
		2130969082,
		2130969089,
		2130969208,
		2130969209,
		2130969210,
		2130969211,
		2130969216,
		2130969217,
		2130969218,
		2130969219,
		2130969635,
		2130969636,
		2130969637,
		2130969638,
		2130969639,
		2130969656,
		2130969657,
		2130969658,
		2130969681,
		2130969682,
		2130969683,
		2130969767,
		2130969770,
		2130969816,
		2130969817,
		2130969818,
		2130969819,
		2130969820,
		2130969843,
		2130969844,
		2130969845
	};
	public static final int[] idArray_Fa=new int[]{
		16842804,
		2130969070,
		2130969071
	};
	/**
	 * 30 values, two of them lower-band at positions 0 and 1. Positions 5 to 10 hold 2130968893 to
	 * 2130968898, the same six values that idArray_a holds at positions 3 to 8, so this array's
	 * position k plus 2 matches idArray_a's position k over that stretch.
	 */
	public static final int[] idArray_Ja=new int[]{
		16842927,
		16843072,
		2130968719,
		2130968830,
		2130968831,
		2130968893,
		2130968894,
		2130968895,
		2130968896,
		2130968897,
		2130968898,
		2130969464,
		2130969466,
		2130969533,
		2130969543,
		2130969596,
		2130969597,
		2130969667,
		2130969838,
		2130969840,
		2130969841,
		2130969988,
		2130969992,
		2130969993,
		2130969994,
		2130969995,
		2130969996,
		2130969997,
		2130969999,
		2130970000
	};
	/**
	 * Eight values. Seven lower-band values fill positions 0 to 6, and the single upper-band
	 * value, 2130968668, comes last at position 7.
	 */
	public static final int[] idArray_Ka=new int[]{
		16842804,
		16842904,
		16842965,
		16842998,
		16843071,
		16843072,
		16843087,
		2130968668
	};
	/**
	 * Twelve values: eleven lower-band values at positions 0 to 10, and 2130970060 alone at
	 * position 11.
	 */
	public static final int[] idArray_Ta=new int[]{
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130970060
	};
	/**
	 * Eleven values; only position 0, holding 16842960, is lower-band.
	 */
	public static final int[] idArray_Ua=new int[]{
		16842960,
		2130968658,
		2130968886,
		2130968887,
		2130969024,
		2130969367,
		2130969579,
		2130969640,
		2130969814,
		2130970061,
		2130970063
	};
	public static final int[] idArray_Va=new int[]{
		2130968890,
		2130969714,
		2130969715,
		2130969716,
		2130969717
	};
	/**
	 * Its first value, 16842752, is the smallest value in any array here.
	 */
	public static final int[] idArray_Wa=new int[]{
		16842752,
		16842970,
		2130969625,
		2130969628,
		2130969961
	};
	public static final int[] idArray_Xa=new int[]{
		16842964,
		2130968668,
		2130968669
	};
	public static final int[] idArray_Ya=new int[]{
		16842948
	};
	/**
	 * The last array, with three lower-band values. Its first value, 16842960, also appears in
	 * idArray_i, idArray_z2, idArray_C2, idArray_s3, idArray_E5, idArray_F5, idArray_p8 and
	 * idArray_Ua.
	 */
	public static final int[] idArray_Za=new int[]{
		16842960,
		16842994,
		16842995
	};
}
