package com.zaltalio.simulation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The pile the game deals from: hands and field take yamafuda[0..23] (8/8/8) and draws take
 * [24..47], so the pile must hold each of the 48 cards exactly once; and the copy of one array
 * into another.
 */
public class KyokumenTest {

    @Test
    public void everyShuffledPileHoldsEachCardOnce() {
        int[] all = new int[48];
        for (int i = 0; i < 48; i++) all[i] = i;
        for (int round = 0; round < 30; round++) {
            Kyokumen k = new Kyokumen();
            k.initYamafuda(round % 2 == 0);
            int[] pile = k.yamafuda.clone();
            Arrays.sort(pile);
            assertArrayEquals(all, pile);

            List<Fuda> deck = Fuda.initYamaFuda(round % 2 == 0);
            assertEquals(48, deck.size());
            int[] ords = new int[48];
            for (int i = 0; i < 48; i++) ords[i] = deck.get(i).fudaIndex.ordinal();
            Arrays.sort(ords);
            assertArrayEquals(all, ords);
        }
    }

    @Test
    public void setListCopiesIntoTheGivenArray() {
        int[] dist = new int[3];
        Kyokumen.setList(new int[] {4, 5, 6}, dist);
        assertArrayEquals(new int[] {4, 5, 6}, dist);
    }
}
