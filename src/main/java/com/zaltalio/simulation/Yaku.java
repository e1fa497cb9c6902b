/*
 * Holds one player's scoring-combination state for a card game. It has public flags for
 * combinations already formed, flags for combinations in reach, and card counters, all of which
 * are set from outside the class. Here they are only reset, copied, and read back as id lists,
 * point lists, diffs, counts and labels. getYakuList and getYakuDaiList walk the flags in the same
 * order, so their entries line up index by index. Static helpers map a YAKU_ id to its base
 * points, a display label, and the card indexes that make up that combination.
 */
package com.zaltalio.simulation;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable value holder with public fields. set copies one instance into another and diffYaku
 * compares two, so a caller can keep a snapshot and later diff it against the current state.
 */
public class Yaku {

    // 役を定義
    public static final int YAKU_GOKOU = 0;
    /**
     * The ids do not follow declaration order: SHIKOU is 2 and AMESHIKOU is 1, HANAMI is 4 and
     * TSUKIMI is 5. In this class they serve only as switch keys and list entries, so code that
     * matches on them must use the constants and not positions.
     */
    public static final int YAKU_SHIKOU = 2;
    public static final int YAKU_AMESHIKOU = 1;
    public static final int YAKU_SANKOU = 3;
    public static final int YAKU_TSUKIMI = 5;
    public static final int YAKU_HANAMI = 4;
    public static final int YAKU_INOSHIKACHOU = 6;
    public static final int YAKU_AKATAN = 7;
    public static final int YAKU_AOTAN = 8;
    public static final int YAKU_TANE = 9;
    public static final int YAKU_TAN = 10;
    public static final int YAKU_KASU = 11;
    /**
     * Ids 20 to 23 leave a gap after 11. TESHI and KUTTUKI get base points and card lists; DOUBLE
     * and REVERSE get only labels.
     */
    public static final int YAKU_TESHI = 20;
    public static final int YAKU_KUTTUKI = 21;
    public static final int YAKU_DOUBLE = 22;
    public static final int YAKU_REVERSE = 23;

    // 成立した役
    public boolean go_kou;
    public boolean shi_kou;
    public boolean ame_shikou;
    public boolean san_kou;
    public boolean inoshikachou;
    public boolean ao_tan;
    public boolean aka_tan;
    public boolean tan;
    public boolean tane;
    public boolean kasu;
    public boolean tsukimi;
    public boolean hanami;
    public boolean teshi;
    public boolean kuttuki;
    /**
     * over7 and reverse are reset by clear and copied by set, but getYakuList, getYakuDaiList,
     * diffYaku, hasAgari and toString never read them.
     */
    public boolean over7;
    public boolean reverse;

    // リーチ状態の役
    public boolean reach_go_kou;
    /**
     * These reach flags mirror the twelve standard formed flags above. teshi, kuttuki, over7 and
     * reverse have no reach counterpart.
     */
    public boolean reach_shi_kou;
    public boolean reach_ame_shikou;
    public boolean reach_san_kou;
    public boolean reach_inoshikachou;
    public boolean reach_ao_tan;
    public boolean reach_aka_tan;
    public boolean reach_tan;
    public boolean reach_tane;
    public boolean reach_kasu;
    public boolean reach_tsukimi;
    public boolean reach_hanami;

    // 盃を持っているかどうか
    public boolean hasSakaduki;

    // 桜を持っているかどうか
    public boolean hasSakura;

    // 月を持っているかどうか
    public boolean hasTsuki;

    // 雨を持っているかどうか
    public boolean hasAme;

    // 猪鹿蝶に必要な猪を持っているかどうか
    public boolean hasIno;

    // 猪鹿蝶に必要な鹿を持っているかどうか
    public boolean hasShika;

    // 猪鹿蝶に必要な蝶を持っているかどうか
    public boolean hasChou;

    // 札の枚数
    public int aka_num;
    /**
     * Counters of collected cards per category. tan_num, tane_num and kasu_num drive the point
     * values and label suffixes below, and diffYaku compares them between snapshots.
     */
    public int ao_num;
    public int tan_num;
    public int tane_num;
    public int kasu_num;
    public int kou_num;
    /**
     * Twelve counters, indexed 0 to 11, allocated by clear. set clones the array, so two instances
     * never share it.
     */
    public int tsuki_num[];

    /**
     * Runs clear so that tsuki_num is non-null as soon as the object exists; set and any code
     * indexing tsuki_num rely on that.
     */
    public Yaku() {
        super();
        clear();
    }

    /**
     * Resets all formed and reach flags, hasSakaduki through hasAme, and the tan, tane, kasu and
     * kou counters. It replaces tsuki_num with a fresh zeroed array instead of zeroing the old
     * one, so a reference to the previous array keeps its old counts.
     */
    public void clear() {
        go_kou = false;
        shi_kou = false;
        ame_shikou = false;
        san_kou = false;
        inoshikachou = false;
        ao_tan = false;
        aka_tan = false;
        tan = false;
        tane = false;
        kasu = false;
        tsukimi = false;
        hanami = false;
        reach_go_kou = false;
        reach_shi_kou = false;
        reach_ame_shikou = false;
        reach_san_kou = false;
        reach_inoshikachou = false;
        reach_ao_tan = false;
        reach_aka_tan = false;
        reach_tan = false;
        reach_tane = false;
        reach_kasu = false;
        reach_tsukimi = false;
        reach_hanami = false;
        hasSakaduki = false;
        hasSakura = false;
        hasTsuki = false;
        hasAme = false;
        tan_num = 0;
        tane_num = 0;
        kasu_num = 0;
        kou_num = 0;
        tsuki_num = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        teshi = false;
        kuttuki = false;
        over7 = false;
        reverse = false;
    }

    /**
     * Copies every field of newOne into this object; newOne and its tsuki_num must be non-null.
     * Primitives are copied by value and the array is cloned, so later changes to either object do
     * not affect the other. Declared final so subclasses cannot change the copy.
     */
    public final void set(Yaku newOne) {
        go_kou = newOne.go_kou;
        shi_kou = newOne.shi_kou;
        ame_shikou = newOne.ame_shikou;
        san_kou = newOne.san_kou;
        inoshikachou = newOne.inoshikachou;
        ao_tan = newOne.ao_tan;
        aka_tan = newOne.aka_tan;
        tan = newOne.tan;
        tane = newOne.tane;
        kasu = newOne.kasu;
        tsukimi = newOne.tsukimi;
        hanami = newOne.hanami;
        teshi = newOne.teshi;
        kuttuki = newOne.kuttuki;
        over7 = newOne.over7;
        reverse = newOne.reverse;

        reach_go_kou = newOne.reach_go_kou;
        reach_shi_kou = newOne.reach_shi_kou;
        reach_ame_shikou = newOne.reach_ame_shikou;
        reach_san_kou = newOne.reach_san_kou;
        reach_inoshikachou = newOne.reach_inoshikachou;
        reach_ao_tan = newOne.reach_ao_tan;
        reach_aka_tan = newOne.reach_aka_tan;
        reach_tan = newOne.reach_tan;
        reach_tane = newOne.reach_tane;
        reach_kasu = newOne.reach_kasu;
        reach_tsukimi = newOne.reach_tsukimi;
        reach_hanami = newOne.reach_hanami;
        hasSakaduki = newOne.hasSakaduki;

        hasSakura = newOne.hasSakura;
        hasTsuki = newOne.hasTsuki;
        hasAme = newOne.hasAme;
        hasIno = newOne.hasIno;
        hasShika = newOne.hasShika;
        hasChou = newOne.hasChou;

        tan_num = newOne.tan_num;
        tane_num = newOne.tane_num;
        kasu_num = newOne.kasu_num;
        kou_num = newOne.kou_num;
        aka_num = newOne.aka_num;
        ao_num = newOne.ao_num;
        // Assigning the reference instead of cloning would make both objects update the same
        // counters.
        tsuki_num = newOne.tsuki_num.clone();
    }

    /**
     * Returns the ids of formed combinations in a fixed order: the four kou combinations, tsukimi,
     * hanami, inoshikachou, aotan, akatan, tan, tane, kasu, then teshi and kuttuki. The list is
     * empty when nothing is formed. The order must stay in step with getYakuDaiList.
     */
    public List<Integer> getYakuList() {
        List<Integer> list = new ArrayList<Integer>();
        if (go_kou) list.add(YAKU_GOKOU);
        if (shi_kou) list.add(YAKU_SHIKOU);
        if (ame_shikou) list.add(YAKU_AMESHIKOU);
        if (san_kou) list.add(YAKU_SANKOU);
        if (tsukimi) list.add(YAKU_TSUKIMI);
        if (hanami) list.add(YAKU_HANAMI);
        if (inoshikachou) list.add(YAKU_INOSHIKACHOU);
        if (ao_tan) list.add(YAKU_AOTAN);
        if (aka_tan) list.add(YAKU_AKATAN);
        if (tan) list.add(YAKU_TAN);
        if (tane) list.add(YAKU_TANE);
        if (kasu) list.add(YAKU_KASU);
        // teshi and kuttuki are listed here, but hasAgari does not count them.
        if (teshi) list.add(YAKU_TESHI);
        if (kuttuki) list.add(YAKU_KUTTUKI);

        return list;
    }

    /**
     * Builds point values for the same flags in the same order as getYakuList, so entry i of each
     * list describes the same combination. Fixed combinations take their base from getYakudai.
     * tan, tane and kasu are scored from their counters instead, since getYakudai returns 0 for
     * them.
     */
    public List<Integer> getYakuDaiList() {
        List<Integer> list = new ArrayList<Integer>();
        if (go_kou) list.add(getYakudai(YAKU_GOKOU));
        if (shi_kou) list.add(getYakudai(YAKU_SHIKOU));
        if (ame_shikou) list.add(getYakudai(YAKU_AMESHIKOU));
        if (san_kou) list.add(getYakudai(YAKU_SANKOU));
        if (tsukimi) list.add(getYakudai(YAKU_TSUKIMI));
        if (hanami) list.add(getYakudai(YAKU_HANAMI));
        if (inoshikachou) list.add(getYakudai(YAKU_INOSHIKACHOU));
        if (ao_tan) list.add(getYakudai(YAKU_AOTAN));
        if (aka_tan) list.add(getYakudai(YAKU_AKATAN));
        // Points are tan_num minus 4: a count of 5 gives 1 and 7 gives 3. The count is used as it
        // stands, with no lower bound applied.
        if (tan) list.add(tan_num - 4);
        // Same rule for tane: tane_num 6 gives 2 points.
        if (tane) list.add(tane_num - 4);
        // Kasu scores kasu_num minus 9, plus 1 when hasSakaduki is set. For example, 10 cards with
        // the flag give 2 points and 10 without give 1.
        if (kasu) list.add(kasu_num - 9 + (hasSakaduki ? 1 : 0));
        if (teshi) list.add(getYakudai(YAKU_TESHI));
        if (kuttuki) list.add(getYakudai(YAKU_KUTTUKI));

        return list;
    }

    /**
     * Treats this object as the earlier state and the argument as the later one, and returns ids
     * that the argument newly forms. For tan, tane and kasu, an already formed combination is
     * listed again when its count changed. Each id appears at most once, because the two checks
     * for a counter split on this object's flag. teshi and kuttuki are not compared. The argument
     * must be non-null.
     */
    public List<Integer> diffYaku(Yaku yaku) {
        List<Integer> list = new ArrayList<Integer>();
        if (go_kou == false && yaku.go_kou) {
            list.add(YAKU_GOKOU);
        }
        if (shi_kou == false && yaku.shi_kou) {
            list.add(YAKU_SHIKOU);
        }
        if (ame_shikou == false && yaku.ame_shikou) {
            list.add(YAKU_AMESHIKOU);
        }
        if (san_kou == false && yaku.san_kou) {
            list.add(YAKU_SANKOU);
        }
        if (tsukimi == false && yaku.tsukimi) {
            list.add(YAKU_TSUKIMI);
        }
        if (hanami == false && yaku.hanami) {
            list.add(YAKU_HANAMI);
        }
        if (inoshikachou == false && yaku.inoshikachou) {
            list.add(YAKU_INOSHIKACHOU);
        }
        if (ao_tan == false && yaku.ao_tan) {
            list.add(YAKU_AOTAN);
        }
        if (aka_tan == false && yaku.aka_tan) {
            list.add(YAKU_AKATAN);
        }
        if (tan == false && yaku.tan) {
            list.add(YAKU_TAN);
        }
        // Reached only when this object already has tan. It compares raw counts, so tan_num 5
        // before and 6 after adds YAKU_TAN.
        if (tan == true && tan_num != yaku.tan_num) {
            list.add(YAKU_TAN);
        }
        if (tane == false && yaku.tane) {
            list.add(YAKU_TANE);
        }
        if (tane == true && tane_num != yaku.tane_num) {
            list.add(YAKU_TANE);
        }
        if (kasu == false && yaku.kasu) {
            list.add(YAKU_KASU);
        }
        // An unchanged kasu count still counts as a change when the later state has gained
        // hasSakaduki, because that flag adds a point in getYakuDaiList.
        if (kasu == true) {
            if (kasu_num != yaku.kasu_num) {
                list.add(YAKU_KASU);
            } else if (hasSakaduki == false && yaku.hasSakaduki) {
                list.add(YAKU_KASU);
            }
        }
        return list;
    }

    /**
     * Counts how many of the twelve standard combinations are formed, returning 0 when none are.
     * teshi, kuttuki, over7 and reverse are not counted. Callers can compare the result with zero
     * for a yes/no answer.
     */
    public int hasAgari() {
        int agari = 0;
        if (go_kou) agari++;
        if (shi_kou) agari++;
        if (ame_shikou) agari++;
        if (san_kou) agari++;
        if (inoshikachou) agari++;
        if (ao_tan) agari++;
        if (aka_tan) agari++;
        if (tan) agari++;
        if (tane) agari++;
        if (kasu) agari++;
        if (tsukimi) agari++;
        if (hanami) agari++;
        return agari;
    }

    /**
     * True when any of the twelve reach flags is set. It ignores formed flags, so a state can have
     * formed combinations and reach at the same time.
     */
    public boolean hasReach() {
        return reach_go_kou
                || reach_shi_kou
                || reach_ame_shikou
                || reach_san_kou
                || reach_inoshikachou
                || reach_ao_tan
                || reach_aka_tan
                || reach_tan
                || reach_tane
                || reach_kasu
                || reach_tsukimi
                || reach_hanami;
    }

    /**
     * Debug text with one line per set flag: formed combinations first, then hasSakaduki, then
     * reach flags. Counts, teshi, kuttuki, over7 and reverse are not printed. The result is an
     * empty string when none of the printed flags is set.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (go_kou) buf.append("Go Kou\n");
        if (shi_kou) buf.append("Shi Kou\n");
        if (ame_shikou) buf.append("Ame ShiKou\n");
        if (san_kou) buf.append("San Kou\n");
        if (inoshikachou) buf.append("Ino Shika Chou\n");
        if (ao_tan) buf.append("Ao Tan\n");
        if (aka_tan) buf.append("Aka Tan\n");
        if (tan) buf.append("Tan\n");
        if (tane) buf.append("Tane\n");
        if (kasu) buf.append("Kasu\n");
        if (tsukimi) buf.append("Tsukimi\n");
        if (hanami) buf.append("Hanami\n");
        if (hasSakaduki) buf.append("Has Sakaduki\n");
        if (reach_go_kou) buf.append("reach Go Kou\n");
        if (reach_shi_kou) buf.append("reach Shi Kou\n");
        if (reach_ame_shikou) buf.append("reach Ame ShiKou\n");
        if (reach_san_kou) buf.append("reach San Kou\n");
        if (reach_inoshikachou) buf.append("reach Ino Shika Chou\n");
        if (reach_ao_tan) buf.append("reach Ao Tan\n");
        if (reach_aka_tan) buf.append("reach Aka Tan\n");
        if (reach_tan) buf.append("reach Tan\n");
        if (reach_tane) buf.append("reach Tane\n");
        if (reach_kasu) buf.append("reach Kasu\n");
        if (reach_tsukimi) buf.append("reach Tsukimi\n");
        if (reach_hanami) buf.append("reach Hanami\n");

        return buf.toString();
    }

    /**
     * Maps an id to its fixed base points; for example, YAKU_GOKOU gives 15 and YAKU_AMESHIKOU
     * gives 8. YAKU_DOUBLE, YAKU_REVERSE and any unknown id fall through and return the initial 0.
     */
    public static int getYakudai(int yaku_kind) {
        int yakudai = 0;
        switch (yaku_kind) {
            case YAKU_GOKOU:
                yakudai = 15;
                break;
            case YAKU_SHIKOU:
                yakudai = 10;
                break;
            case YAKU_AMESHIKOU:
                yakudai = 8;
                break;
            case YAKU_SANKOU:
                yakudai = 6;
                break;
            case YAKU_TSUKIMI:
                yakudai = 5;
                break;
            case YAKU_HANAMI:
                yakudai = 5;
                break;
            case YAKU_INOSHIKACHOU:
                yakudai = 6;
                break;
            case YAKU_AKATAN:
                yakudai = 6;
                break;
            case YAKU_AOTAN:
                yakudai = 6;
                break;
            // Tane, tan and kasu return 0 here; their points come only from the counters in
            // getYakuDaiList, so summing getYakudai alone leaves them out.
            case YAKU_TANE:
                yakudai = 0;
                break;
            case YAKU_TAN:
                yakudai = 0;
                break;
            case YAKU_KASU:
                yakudai = 0;
                break;
            case YAKU_TESHI:
                yakudai = 6;
                break;
            case YAKU_KUTTUKI:
                yakudai = 6;
                break;
        }
        return yakudai;
    }

    /**
     * Returns the display label for an id. When yaku_data is given, tane and tan get a "+n" suffix
     * and kasu shows its count, plus a marker when hasSakaduki is set. With null data, those three
     * show the bare label. Unknown ids return an empty string.
     */
    public static String getYakuName(int yaku_kind, Yaku yaku_data) {
        String tane_str = "";
        String tan_str = "";
        if (yaku_data != null) {
            // The suffix is the count minus 5 and appears only above 5: tane_num 7 gives "+2", and
            // 5 or less gives no suffix. getYakuDaiList subtracts 4 instead, so for tane_num 7 the
            // label reads +2 while the points are 3.
            tane_str += yaku_data.tane_num > 5 ? "+" + (yaku_data.tane_num - 5) : "";
            tan_str += yaku_data.tan_num > 5 ? "+" + (yaku_data.tan_num - 5) : "";
        }
        String str = "";
        switch (yaku_kind) {
            case YAKU_GOKOU:
                str = "\u4E94\u5149";
                break;
            case YAKU_SHIKOU:
                str = "\u56DB\u5149";
                break;
            case YAKU_AMESHIKOU:
                str = "\u96E8\u56DB\u5149";
                break;
            case YAKU_SANKOU:
                str = "\u4E09\u5149";
                break;
            case YAKU_TSUKIMI:
                str = "\u6708\u898B\u3067\u4E00\u676F";
                break;
            case YAKU_HANAMI:
                str = "\u82B1\u898B\u3067\u4E00\u676F";
                break;
            case YAKU_INOSHIKACHOU:
                str = "\u732A\u9E7F\u8776";
                break;
            case YAKU_AKATAN:
                str = "\u8D64\u77ED";
                break;
            case YAKU_AOTAN:
                str = "\u9752\u77ED";
                break;
            case YAKU_TANE:
                // The label and suffix are joined by a space, so without a suffix the result ends
                // in a trailing space.
                str = "\u305F\u306D " + tane_str;
                break;
            case YAKU_TAN:
                str = "\u305F\u3093 " + tan_str;
                break;
            case YAKU_KASU:
                // With data, the kasu label shows the raw count in parentheses followed by a
                // trailing space; for example, a count of 12 shows "(12)". An extra marker is
                // added when hasSakaduki is set.
                if (yaku_data != null) {
                    if (yaku_data.hasSakaduki) {
                        str = "\u304B\u3059(" + yaku_data.kasu_num + ")+\u76C3 ";
                    } else {
                        str = "\u304B\u3059(" + yaku_data.kasu_num + ") ";
                    }
                } else {
                    str = "\u304B\u3059";
                }
                break;
            case YAKU_TESHI:
                str = "\u624B\u56DB";
                break;
            case YAKU_KUTTUKI:
                str = "\u304F\u3063\u3064\u304D"; // クッツキ
                break;
            // DOUBLE and REVERSE use the same ASCII text in both label methods.
            case YAKU_DOUBLE:
                str = "OVER 7(X 2)";
                break;
            case YAKU_REVERSE:
                str = "REVERSE(X 2)";
                break;

        }
        return str;
    }

    /**
     * English counterpart of getYakuName, with the same cases and the same null handling. Tane and
     * tan append the suffix with no space, so tane_num 7 gives "Tane+2". Unknown ids return "".
     */
    public static String getYakuNameE(int yakuKind, Yaku yakuData) {
        String taneStr = "";
        String tanStr = "";
        if (yakuData != null) {
            taneStr += yakuData.tane_num > 5 ? "+" + (yakuData.tane_num - 5) : "";
            tanStr += yakuData.tan_num > 5 ? "+" + (yakuData.tan_num - 5) : "";
        }
        String str = "";
        switch (yakuKind) {
            case YAKU_GOKOU:
                str = "Gokou";
                break;
            case YAKU_SHIKOU:
                str = "Shikou";
                break;
            case YAKU_AMESHIKOU:
                str = "Ame Shikou";
                break;
            case YAKU_SANKOU:
                str = "Sankou";
                break;
            case YAKU_TSUKIMI:
                str = "Tsukimi zake";
                break;
            case YAKU_HANAMI:
                str = "Hanami zake";
                break;
            case YAKU_INOSHIKACHOU:
                str = "Inoshikachou";
                break;
            case YAKU_AKATAN:
                str = "Akatan";
                break;
            case YAKU_AOTAN:
                str = "Aotan";
                break;
            case YAKU_TANE:
                str = "Tane" + taneStr;
                break;
            case YAKU_TAN:
                str = "Tan" + tanStr;
                break;
            case YAKU_KASU:
                if (yakuData != null) {
                    if (yakuData.hasSakaduki) {
                        // For example, kasu_num 11 with hasSakaduki gives "Kasu(11)+SakeCup ",
                        // with a trailing space.
                        str = "Kasu(" + yakuData.kasu_num + ")+SakeCup ";
                    } else {
                        str = "Kasu(" + yakuData.kasu_num + ") ";
                    }
                } else {
                    str = "Kasu";
                }
                break;
            case YAKU_TESHI:
                str = "Teshi";
                break;
            case YAKU_KUTTUKI:
                str = "Kuttsuki";
                break;
            case YAKU_DOUBLE:
                str = "OVER 7(X 2)";
                break;
            case YAKU_REVERSE:
                str = "REVERSE(X 2)";
                break;

        }
        return str;
    }

    /**
     * Returns the Fuda.FUDAINDEX ordinals of the cards that make up a combination. A new array is
     * allocated on each call, so the caller may modify it. Because ordinals are returned, the
     * values depend on the declaration order of FUDAINDEX.
     */
    public static int[] picupDekiYakufuda(int yaku_kind) {
        int[] returnFudaArray;
        switch (yaku_kind) {
            case Yaku.YAKU_GOKOU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.SUSUKI_KOU.ordinal(),
                        Fuda.FUDAINDEX.YANAGI_KOU.ordinal(),
                        Fuda.FUDAINDEX.KIRI_KOU.ordinal()
                };
                break;
            case Yaku.YAKU_SHIKOU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.SUSUKI_KOU.ordinal(),
                        Fuda.FUDAINDEX.KIRI_KOU.ordinal()
                };
                break;
            case Yaku.YAKU_AMESHIKOU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.SUSUKI_KOU.ordinal(),
                        Fuda.FUDAINDEX.YANAGI_KOU.ordinal()
                };
                break;
            case Yaku.YAKU_SANKOU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.SUSUKI_KOU.ordinal()
                };
                break;
            // Tsukimi and hanami both include KIKU_TANE, each paired with a different KOU card.
            case Yaku.YAKU_TSUKIMI:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.SUSUKI_KOU.ordinal(),
                        Fuda.FUDAINDEX.KIKU_TANE.ordinal()
                };
                break;
            case Yaku.YAKU_HANAMI:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.KIKU_TANE.ordinal()
                };
                break;
            case Yaku.YAKU_INOSHIKACHOU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.HAGI_TANE.ordinal(),
                        Fuda.FUDAINDEX.MOMIJI_TANE.ordinal(),
                        Fuda.FUDAINDEX.BOTAN_TANE.ordinal()
                };
                break;
            case Yaku.YAKU_AKATAN:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_TAN.ordinal(),
                        Fuda.FUDAINDEX.UME_TAN.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_TAN.ordinal()
                };
                break;
            case Yaku.YAKU_AOTAN:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.BOTAN_TAN.ordinal(),
                        Fuda.FUDAINDEX.KIKU_TAN.ordinal(),
                        Fuda.FUDAINDEX.MOMIJI_TAN.ordinal()
                };
                break;
            // Tane and tan each list five cards from the same five name prefixes: UME, SHOBU,
            // HAGI, MOMIJI and YANAGI.
            case Yaku.YAKU_TANE:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.UME_TANE.ordinal(),
                        Fuda.FUDAINDEX.SHOBU_TANE.ordinal(),
                        Fuda.FUDAINDEX.HAGI_TANE.ordinal(),
                        Fuda.FUDAINDEX.MOMIJI_TANE.ordinal(),
                        Fuda.FUDAINDEX.YANAGI_TANE.ordinal()
                };
                break;
            case Yaku.YAKU_TAN:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.UME_TAN.ordinal(),
                        Fuda.FUDAINDEX.SHOBU_TAN.ordinal(),
                        Fuda.FUDAINDEX.HAGI_TAN.ordinal(),
                        Fuda.FUDAINDEX.MOMIJI_TAN.ordinal(),
                        Fuda.FUDAINDEX.YANAGI_TAN.ordinal()
                };
                break;
            // Ten kasu cards. UME and HAGI contribute both KASU_1 and KASU_2; each other prefix
            // contributes one card.
            case Yaku.YAKU_KASU:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.UME_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.UME_KASU_2.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.SHOBU_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.HAGI_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.HAGI_KASU_2.ordinal(),
                        Fuda.FUDAINDEX.MOMIJI_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.YANAGI_KASU.ordinal(),
                        Fuda.FUDAINDEX.KIRI_KASU_1.ordinal()
                };
                break;
            // Teshi lists four cards that all share the MATSU prefix.
            case Yaku.YAKU_TESHI:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.MATSU_TAN.ordinal(),
                        Fuda.FUDAINDEX.MATSU_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.MATSU_KASU_2.ordinal()
                };
                break;
            // Kuttuki lists eight cards as four same-prefix pairs: MATSU, SAKURA, HAGI and KIKU.
            case Yaku.YAKU_KUTTUKI:
                returnFudaArray = new int[]{
                        Fuda.FUDAINDEX.MATSU_KOU.ordinal(),
                        Fuda.FUDAINDEX.MATSU_TAN.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KOU.ordinal(),
                        Fuda.FUDAINDEX.SAKURA_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.HAGI_TANE.ordinal(),
                        Fuda.FUDAINDEX.HAGI_KASU_1.ordinal(),
                        Fuda.FUDAINDEX.KIKU_TANE.ordinal(),
                        Fuda.FUDAINDEX.KIKU_KASU_1.ordinal(),
                };
                break;

            // Any other id, including YAKU_DOUBLE, YAKU_REVERSE and unknown values, gets a
            // zero-length array rather than null.
            default:
                returnFudaArray = new int[]{};
                break;
        }

        return returnFudaArray;
    }
}
