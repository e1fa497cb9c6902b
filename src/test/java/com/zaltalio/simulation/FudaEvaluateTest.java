package com.zaltalio.simulation;

import static com.zaltalio.simulation.Fuda.FUDAINDEX.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltalio.hanafuda.player.Sikou;
import com.zaltalio.simulation.Fuda.FUDAINDEX;

import org.junit.Test;

/**
 * Computer choices that follow a plain rule at every level: play a hand card that can capture,
 * capture the most valuable card, and take the card the opponent is one short of.
 */
public class FudaEvaluateTest {

    static int[] ids(FUDAINDEX... cards) {
        int[] a = new int[cards.length];
        for (int i = 0; i < cards.length; i++) a[i] = cards[i].ordinal();
        return a;
    }

    @Test
    public void playsTheHandCardThatCapturesTheMostValuableFieldCard() {
        int[] field = ids(MATSU_KASU_2, SAKURA_KOU, FUJI_TAN);
        for (int level = 0; level <= 5; level++) {
            FudaEvaluate ev = new FudaEvaluate(level);
            // Only the pine kasu can capture.
            int[] hand = ids(KIRI_KASU_1, MATSU_KASU_1, SUSUKI_KASU_1);
            assertEquals("level " + level, 1,
                    ev.getMaxValueIndex(ev.evaluateTefuda(hand, field, new Yaku(), new Yaku())));
            // Both can capture; the cherry kasu takes the light.
            hand = ids(MATSU_KASU_1, KIRI_KASU_1, SAKURA_KASU_1);
            assertEquals("level " + level, 2,
                    ev.getMaxValueIndex(ev.evaluateTefuda(hand, field, new Yaku(), new Yaku())));
            // The computer player gives the same choice and is done thinking.
            Kyokumen k = new Kyokumen();
            k.tefudaOya = hand;
            k.bafuda = field;
            Sikou sikou = new Sikou(level);
            sikou.getDiscardTeFuda(k, new Yaku(), new Yaku(), 0);
            assertEquals("level " + level, 2, sikou.getSelectedValue());
            assertFalse(sikou.isWaiting());
        }
    }

    @Test
    public void withTwoMatchesTakesTheBetterCardUnlessTheOpponentNeedsTheOther() {
        Fuda played = new Fuda(SAKURA_KASU_2);
        // The opponent's result as the game stores it: computed against mine, copied with set().
        Yaku opponent = new Yaku();
        opponent.set(YakuTester.checkYaku(YakuTest.cards(MATSU_TAN, UME_TAN), new Yaku(), true));
        for (int level = 0; level <= 5; level++) {
            FudaEvaluate ev = new FudaEvaluate(level);
            assertEquals("level " + level, 1, ev.getMaxValueIndex(
                    ev.evaluateBafuda(ids(SAKURA_KASU_1, SAKURA_KOU), played, new Yaku(), new Yaku())));
            // The opponent holds two red ribbons: the cherry ribbon beats the light.
            assertEquals("level " + level, 0, ev.getMaxValueIndex(
                    ev.evaluateBafuda(ids(SAKURA_TAN, SAKURA_KOU), played, new Yaku(), opponent)));
        }
    }
}
