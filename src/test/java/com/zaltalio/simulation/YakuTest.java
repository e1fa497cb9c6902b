/*
 * Checks YakuTester and Yaku against hand-built card lists. It covers which yaku a set of captured
 * cards yields and their points, the tsukimi/hanami rule switch, diffYaku for deciding koi-koi,
 * teshi and kuttuki on eight-card hands, and the reach flags, which need the opponent's Yaku. It
 * also checks what set() copies and clear() resets. The static helpers build Fuda lists, and
 * assertYaku compares kinds and points as parallel lists.
 */
package com.zaltalio.simulation;

import static com.zaltalio.simulation.Fuda.FUDAINDEX.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltalio.simulation.Fuda.FUDAINDEX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Yaku found in captured cards, their points, koi-koi "new yaku" detection, the hand yaku
 * (teshi, kuttuki) and the "one card short" reach flags.
 */
public class YakuTest {

    /**
     * A new Fuda per id, in the order given.
     */
    static List<Fuda> cards(FUDAINDEX... ids) {
        List<Fuda> list = new ArrayList<Fuda>();
        for (FUDAINDEX id : ids) list.add(new Fuda(id));
        return list;
    }

    /** The first n plain kasu cards of the deck (the sake cup is TANE, so never among them). */
    static List<Fuda> kasu(int n) {
        // Walks the enum in declaration order, so kasu(n) always gives the same cards and kasu(9)
        // is a prefix of kasu(10); it returns fewer than n if the deck has fewer kasu.
        List<Fuda> list = new ArrayList<Fuda>();
        for (FUDAINDEX id : FUDAINDEX.values()) {
            if (list.size() < n && Fuda.checkType(id) == Fuda.TYPE.KASU) list.add(new Fuda(id));
        }
        return list;
    }

    /**
     * A new list, so neither argument changes.
     */
    static List<Fuda> plus(List<Fuda> a, List<Fuda> b) {
        List<Fuda> list = new ArrayList<Fuda>(a);
        list.addAll(b);
        return list;
    }

    /** Asserts the yaku kinds and their points (parallel lists) found in the captured cards. */
    static Yaku assertYaku(List<Fuda> captured, boolean tsukihanami, List<Integer> kinds, List<Integer> points) {
        // The overload without an opponent Yaku; reach builds the opponent's result first for the
        // three-argument form.
        Yaku y = YakuTester.checkYaku(captured, tsukihanami);
        assertEquals("kinds", kinds, y.getYakuList());
        assertEquals("points", points, y.getYakuDaiList());
        // hasAgari is compared with the number of kinds found, so it counts yaku rather than only
        // flagging one.
        assertEquals(kinds.size(), y.hasAgari());
        return y;
    }

    /**
     * The kinds and points expected when nothing scores.
     */
    static final List<Integer> NONE = Collections.<Integer>emptyList();

    @Test
    public void lightTiersExcludeEachOtherAndRainLightSpoilsThree() {
        // Only the highest light tier is reported: five lights give gokou alone, not also shikou
        // or sankou.
        assertYaku(cards(MATSU_KOU, SAKURA_KOU, SUSUKI_KOU, YANAGI_KOU, KIRI_KOU), true,
                asList(Yaku.YAKU_GOKOU), asList(15));
        assertYaku(cards(MATSU_KOU, SAKURA_KOU, SUSUKI_KOU, KIRI_KOU), true,
                asList(Yaku.YAKU_SHIKOU), asList(10));
        // With the rain light, four lights score ameshikou at 8 rather than shikou at 10.
        assertYaku(cards(MATSU_KOU, SAKURA_KOU, SUSUKI_KOU, YANAGI_KOU), true,
                asList(Yaku.YAKU_AMESHIKOU), asList(8));
        assertYaku(cards(MATSU_KOU, SAKURA_KOU, KIRI_KOU), true,
                asList(Yaku.YAKU_SANKOU), asList(6));
        // Three lights including the rain light score nothing.
        assertYaku(cards(MATSU_KOU, SAKURA_KOU, YANAGI_KOU), true, NONE, NONE);
    }

    @Test
    public void tsukimiAndHanamiNeedTheCupAndTheRuleSwitch() {
        List<Fuda> both = cards(SAKURA_KOU, SUSUKI_KOU, KIKU_TANE);
        // The cup with cherry and moon lights scores both at 5 each; with the switch off nothing
        // scores, and without the cup nothing scores.
        assertYaku(both, true, asList(Yaku.YAKU_TSUKIMI, Yaku.YAKU_HANAMI), asList(5, 5));
        assertYaku(both, false, NONE, NONE);
        assertYaku(cards(SAKURA_KOU, SUSUKI_KOU), true, NONE, NONE);
    }

    @Test
    public void fixedSetsAndTheirCountYakuAddUp() {
        // Boar, deer and butterfly give inoshikachou 6, and the five tane together give tane 1.
        assertYaku(cards(HAGI_TANE, MOMIJI_TANE, BOTAN_TANE, UME_TANE, FUJI_TANE), true,
                asList(Yaku.YAKU_INOSHIKACHOU, Yaku.YAKU_TANE), asList(6, 1));
        // Six ribbons hold both three-ribbon sets, 6 points each, and tan gives 2 points for six
        // ribbons.
        assertYaku(cards(MATSU_TAN, UME_TAN, SAKURA_TAN, BOTAN_TAN, KIKU_TAN, MOMIJI_TAN), true,
                asList(Yaku.YAKU_AOTAN, Yaku.YAKU_AKATAN, Yaku.YAKU_TAN), asList(6, 6, 2));
        // The rain ribbon is not red; four tan are not yet a tan yaku.
        assertYaku(cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN), true, NONE, NONE);
    }

    @Test
    public void sakeCupCountsAsTaneAndAsKasu() {
        // Nine kasu are one short of the kasu yaku.
        assertYaku(kasu(9), true, NONE, NONE);
        // With the switch off, the cup counts as a tenth kasu for kasu 1 and as a fifth tane for
        // tane 1.
        assertYaku(plus(kasu(9), cards(KIKU_TANE, UME_TANE, FUJI_TANE, SHOBU_TANE, HAGI_TANE)), false,
                asList(Yaku.YAKU_TANE, Yaku.YAKU_KASU), asList(1, 1));
        // Ten kasu plus the cup make eleven, so kasu scores 2.
        assertYaku(plus(kasu(10), cards(KIKU_TANE)), false, asList(Yaku.YAKU_KASU), asList(2));
    }

    @Test
    public void diffYakuReportsOnlyNewOrGrownYaku() {
        Yaku fiveTan = YakuTester.checkYaku(cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN, FUJI_TAN), true);
        Yaku sixTan = YakuTester.checkYaku(cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN, FUJI_TAN, HAGI_TAN), true);
        Yaku sixTanRed = YakuTester.checkYaku(cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN, FUJI_TAN, SAKURA_TAN), true);

        // Against an empty Yaku, every yaku found is new.
        assertEquals(asList(Yaku.YAKU_TAN), new Yaku().diffYaku(fiveTan));
        // A sixth ribbon raises tan's points, so tan is reported as grown.
        assertEquals(asList(Yaku.YAKU_TAN), fiveTan.diffYaku(sixTan));
        // A red ribbon as the sixth also completes akatan, so both kinds are reported.
        assertEquals(asList(Yaku.YAKU_AKATAN, Yaku.YAKU_TAN), fiveTan.diffYaku(sixTanRed));
        // A capture that improves nothing brings no new yaku, so no koi-koi decision.
        assertEquals(NONE, fiveTan.diffYaku(YakuTester.checkYaku(
                plus(cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN, FUJI_TAN), kasu(1)), true)));
        // Same kasu count, but the cup arrives and adds a point.
        Yaku tenKasu = YakuTester.checkYaku(kasu(10), true);
        assertEquals(asList(Yaku.YAKU_KASU), tenKasu.diffYaku(YakuTester.checkYaku(plus(kasu(10), cards(KIKU_TANE)), true)));
    }

    @Test
    public void teshiIsFourOfAMonthAndKuttukiIsFourPairs() {
        // Lists of eight cards: four pine plus four singles; two full months; three pine; four
        // pairs; a triple, a single and three pairs.
        List<Fuda> fourPine = cards(MATSU_KOU, MATSU_TAN, MATSU_KASU_1, MATSU_KASU_2, UME_TANE, SAKURA_TAN, FUJI_KASU_1, KIRI_KOU);
        List<Fuda> twoFours = cards(MATSU_KOU, MATSU_TAN, MATSU_KASU_1, MATSU_KASU_2, KIRI_KOU, KIRI_KASU_1, KIRI_KASU_2, KIRI_KASU_3);
        List<Fuda> threePine = cards(MATSU_KOU, MATSU_TAN, MATSU_KASU_1, UME_TANE, UME_TAN, SAKURA_TAN, FUJI_KASU_1, KIRI_KOU);
        List<Fuda> fourPairs = cards(MATSU_KOU, MATSU_TAN, SAKURA_KOU, SAKURA_KASU_1, HAGI_TANE, HAGI_KASU_1, KIKU_TANE, KIKU_KASU_1);
        List<Fuda> tripleAndSingle = cards(MATSU_KOU, MATSU_TAN, MATSU_KASU_1, SAKURA_KASU_1, HAGI_TANE, HAGI_KASU_1, KIKU_TANE, KIKU_KASU_1);

        // Teshi needs four cards of one month: two fours qualify, three of a month or four pairs
        // do not.
        assertTrue(YakuTester.checkTeshi(fourPine));
        assertTrue(YakuTester.checkTeshi(twoFours));
        assertFalse(YakuTester.checkTeshi(threePine));
        assertFalse(YakuTester.checkTeshi(fourPairs));

        // Kuttuki needs exactly four pairs: a triple, two fours or one four with singles all fail.
        assertTrue(YakuTester.checkKuttuki(fourPairs));
        assertFalse(YakuTester.checkKuttuki(tripleAndSingle));
        assertFalse(YakuTester.checkKuttuki(twoFours));
        assertFalse(YakuTester.checkKuttuki(fourPine));

        // The teshi flag alone lists YAKU_TESHI at 6 points.
        Yaku y = new Yaku();
        y.teshi = true;
        assertEquals(asList(Yaku.YAKU_TESHI), y.getYakuList());
        assertEquals(asList(6), y.getYakuDaiList());
    }

    /**
     * The opponent's Yaku is computed from their captures first, since reach flags depend on which
     * cards are still free.
     */
    static Yaku reach(List<Fuda> mine, List<Fuda> opponents, boolean tsukihanami) {
        return YakuTester.checkYaku(mine, YakuTester.checkYaku(opponents, tsukihanami), tsukihanami);
    }

    @Test
    public void lightReachIsOpenOnlyWhileTheMissingLightIsNotWithTheOpponent() {
        List<Fuda> twoLights = cards(MATSU_KOU, SAKURA_KOU);
        // Mine hold pine and cherry lights, leaving susuki, rain and kiri. Opponent holding susuki
        // and rain still leaves kiri open, but holding susuki and kiri leaves only rain, which
        // cannot make sankou.
        assertTrue(reach(twoLights, cards(SUSUKI_KOU), true).reach_san_kou);
        assertTrue(reach(twoLights, cards(SUSUKI_KOU, YANAGI_KOU), true).reach_san_kou);
        assertFalse(reach(twoLights, cards(SUSUKI_KOU, KIRI_KOU), true).reach_san_kou);

        List<Fuda> threeLights = cards(MATSU_KOU, SAKURA_KOU, SUSUKI_KOU);
        Yaku open = reach(threeLights, cards(), true);
        assertTrue(open.reach_shi_kou && open.reach_ame_shikou);
        // Shikou needs kiri, and ameshikou needs the rain light, so each reach closes when the
        // opponent holds its card.
        Yaku kiriGone = reach(threeLights, cards(KIRI_KOU), true);
        assertFalse(kiriGone.reach_shi_kou);
        assertTrue(kiriGone.reach_ame_shikou);
        Yaku rainGone = reach(threeLights, cards(YANAGI_KOU), true);
        assertTrue(rainGone.reach_shi_kou);
        assertFalse(rainGone.reach_ame_shikou);

        // Four non-rain lights reach gokou through the rain light.
        assertTrue(reach(cards(MATSU_KOU, SAKURA_KOU, SUSUKI_KOU, KIRI_KOU), cards(), true).reach_go_kou);
    }

    @Test
    public void setAndCountReachAreBlockedByTheOpponentsCards() {
        // The opponent's pine ribbon is not one of aotan's cards, but the maple ribbon is, so only
        // the second closes the reach.
        assertTrue(reach(cards(BOTAN_TAN, KIKU_TAN), cards(MATSU_TAN), true).reach_ao_tan);
        assertFalse(reach(cards(BOTAN_TAN, KIKU_TAN), cards(MOMIJI_TAN), true).reach_ao_tan);
        // Likewise the opponent's plum tane leaves inoshikachou open, but the peony tane closes
        // it.
        assertTrue(reach(cards(HAGI_TANE, MOMIJI_TANE), cards(UME_TANE), true).reach_inoshikachou);
        assertFalse(reach(cards(HAGI_TANE, MOMIJI_TANE), cards(BOTAN_TANE), true).reach_inoshikachou);

        // The cup alone is one short of both with the switch on, and reaches neither with it off.
        Yaku cupOnly = reach(cards(KIKU_TANE), cards(), true);
        assertTrue(cupOnly.reach_hanami && cupOnly.reach_tsukimi);
        Yaku cupOff = reach(cards(KIKU_TANE), cards(), false);
        assertFalse(cupOff.reach_hanami || cupOff.reach_tsukimi);
        // With the cup held by the opponent, hanami cannot be completed.
        assertFalse(reach(cards(SAKURA_KOU), cards(KIKU_TANE), true).reach_hanami);

        // 10 tan in all: with 4 taken and 5 with the opponent one is left; with 6 there is none.
        List<Fuda> fourTan = cards(MATSU_TAN, UME_TAN, YANAGI_TAN, SHOBU_TAN);
        // Four ribbons need one more for tan: five with the opponent leave one free, six leave
        // none.
        assertTrue(reach(fourTan, cards(SAKURA_TAN, FUJI_TAN, HAGI_TAN, BOTAN_TAN, KIKU_TAN), true).reach_tan);
        assertFalse(reach(fourTan, cards(SAKURA_TAN, FUJI_TAN, HAGI_TAN, BOTAN_TAN, KIKU_TAN, MOMIJI_TAN), true).reach_tan);
        // 9 tane in all: same count rule.
        List<Fuda> fourTane = cards(UME_TANE, FUJI_TANE, SHOBU_TANE, HAGI_TANE);
        // Four tane plus one free of the nine reach tane; with five held by the opponent none is
        // free.
        assertTrue(reach(fourTane, cards(BOTAN_TANE, SUSUKI_TANE, MOMIJI_TANE, YANAGI_TANE), true).reach_tane);
        assertFalse(reach(fourTane, cards(BOTAN_TANE, SUSUKI_TANE, MOMIJI_TANE, YANAGI_TANE, KIKU_TANE), true).reach_tane);
        // 24 kasu in all: eight and the cup are one short too.
        assertTrue(reach(plus(kasu(8), cards(KIKU_TANE)), kasu(2), true).reach_kasu);
    }

    @Test
    public void storedYakuKeepsReachFlagsNotYakuFlags() {
        // The game stores each side's result with set(); the computer reads reach_* from it.
        Yaku computed = reach(cards(MATSU_TAN, UME_TAN, SAKURA_TAN, BOTAN_TAN, KIKU_TAN, YANAGI_KOU), cards(), true);
        // Three red ribbons give akatan; peony and chrysanthemum ribbons with maple free give the
        // aotan reach, and the rain light sets hasAme.
        assertTrue(computed.aka_tan && computed.reach_ao_tan);
        // Set before copying, so the equal point lists show that set() carries teshi and its 6
        // points too.
        computed.teshi = true;
        Yaku stored = new Yaku();
        // After set(), the stored result keeps akatan, the open aotan reach and hasAme, but not a
        // reach flag for akatan.
        stored.set(computed);
        assertTrue(stored.aka_tan);
        assertFalse(stored.reach_aka_tan);
        assertTrue(stored.reach_ao_tan);
        assertTrue(stored.hasAme);
        assertEquals(computed.getYakuDaiList(), stored.getYakuDaiList());
        // A round's doubling flags go with the next round's clear().
        stored.over7 = true;
        // clear() drops over7 along with the rest.
        stored.clear();
        assertFalse(stored.over7);
    }
}
