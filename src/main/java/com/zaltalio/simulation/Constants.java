/*
 * Shared constants that classes pick up by implementing this interface, as FudaEvaluate does.
 */
package com.zaltalio.simulation;

public interface Constants {

    public static final boolean D = false;
    public static final boolean ENABLE_REMOTE = true;

    public static final int LANG_ENG = 0;
    public static final int LANG_JP = 1;

    public static final int OYA = 0;
    public static final int KO = 1;

    public static final int TURN_OYA = 0;
    public static final int TURN_KO = 1;


    public static final int PLAYER_UP = 0;
    public static final int PLAYER_DOWN = 1;

    public static final float FUDA_SCALE = 1.5f;
    /**
     * Both card sizes scale their base sizes by 0.75: width 102*0.75 = 76.5, height 170*0.75 =
     * 127.5.
     */
    public static final float W_FUDA = 102 * (FUDA_SCALE / 2.0f);
    public static final float H_FUDA = 170 * (FUDA_SCALE / 2.0f);

    /**
     * Lies outside 0..47, so passing it to Fuda(int) would throw.
     */
    public static final int FUDA_EMPTY = 99;

}
