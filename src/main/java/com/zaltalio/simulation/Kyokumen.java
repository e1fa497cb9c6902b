/*
 * Holds one card-game position as int arrays of card ordinals: the deck, the field, each side's
 * hand and captured cards, plus turn, month, koikoi counters and two 12-entry point arrays. The
 * constructor empties the card arrays through clearFuda, and initYamafuda then fills all 48 deck
 * slots from a card list. clone and equals both read yamafuda, so initYamafuda has to run before
 * either is called. clone copies every array, so a copy can be changed without touching its
 * source, and the static helpers sum, compare, copy and trim int arrays.
 */
package com.zaltalio.simulation;

import com.badlogic.gdx.math.MathUtils;

import java.util.Collections;
import java.util.List;

/**
 * 盤面．局面を保持する
 */
public class Kyokumen implements Constants, Cloneable {
    private static final String TAG = "Kyokumen";

    public Kyokumen() {
        clearFuda();
    }

    public void initYamafuda() {
        initYamafuda(true);
    }

    /**
     * 初期化
     */
    public void clearFuda() {
        // Empty arrays rather than null let clone and equalList work on these fields; yamafuda,
        // turn, month and the point arrays are left as they are.
        this.bafuda = new int[0];
        this.tefudaOya = new int[0];
        this.torifudaOya = new int[0];
        this.tefudaKo = new int[0];
        this.torifudaKo = new int[0];
        this.yamaIndex = -1;
        this.koikoiKo = 0;
        this.koikoiOya = 0;
    }

    /**
     * 各プレイヤーの手札は未定で盤面を初期化する（山札だけ決める）
     *
     * @param shuffle true なら山ふだをシャッフルする
     */
    public void initYamafuda(boolean shuffle) {
        /*
         * 前半 yamafuda[23-i] は後ろから，後半 yamafuda[i+24] は前から詰める
         */
        List<Fuda> tempFuda = Fuda.initYamaFuda(true);
        //シャッフル
        if (shuffle) {
            Collections.shuffle(tempFuda);
            Collections.shuffle(tempFuda);
            Collections.shuffle(tempFuda);
            Collections.shuffle(tempFuda);
            Collections.shuffle(tempFuda);
        }
        //山札を切る
        //山札は48枚で開始する
        yamafuda = new int[48];
        int move;
        // Each pass takes two cards, so 24 passes use 48. The first goes to slot 23-i, filling 23
        // down to 0, and the second goes to slot i+24, filling 24 up to 47. The list must hold at
        // least 48 cards, or get throws.
        for (int i = 0; i < 24; i++) {
            // The first pick cycles on i%4: the list's first card when i%4 is 0 or 2, a random
            // card at 1, and the last card at 3.
            switch (i % 4) {
                case 0:
                case 2:
                    move = 0;
                    break;
                case 1:
                    // MathUtils.random(n) returns 0..n inclusive, so with 48 cards left
                    // random(47999)/1000 lands on 0..47, always a valid index.
                    move = MathUtils.random(tempFuda.size() * 1000 - 1) / 1000;
                    break;
                case 3:
                    move = tempFuda.size() - 1;
                    break;
                default:
                    throw new AssertionError();
            }
            yamafuda[23 - i] = tempFuda.get(move).fudaIndex.ordinal();
            // Removing each card after it is picked keeps it from being dealt twice.
            tempFuda.remove(move);
            move = MathUtils.random(tempFuda.size() * 1000 - 1) / 1000;
            yamafuda[i + 24] = tempFuda.get(move).fudaIndex.ordinal();
            tempFuda.remove(move);
            // The remainder is reshuffled whenever the second pick's index is a multiple of 3, for
            // example 0, 3 or 45.
            if (move % 3 == 0) {
                //たまにシャッフルする
                Collections.shuffle(tempFuda);
            }
        }
    }

    @Override
    public Object clone() {
        // The empty arrays that clearFuda gives the new instance are replaced by copies of this
        // one's, so changing the copy's arrays leaves this position untouched.
        Kyokumen kyokumen = new Kyokumen();
        kyokumen.turn = this.turn;
        kyokumen.turnCount = this.turnCount;
        kyokumen.yamafuda = this.yamafuda.clone();
        kyokumen.bafuda = this.bafuda.clone();
        kyokumen.tefudaOya = this.tefudaOya.clone();
        kyokumen.tefudaKo = this.tefudaKo.clone();
        kyokumen.torifudaOya = this.torifudaOya.clone();
        kyokumen.torifudaKo = this.torifudaKo.clone();

        kyokumen.koikoiOya = this.koikoiOya;
        kyokumen.koikoiKo = this.koikoiKo;
        kyokumen.month = this.month;
        kyokumen.yamaIndex = this.yamaIndex;
        kyokumen.pointsUp = this.pointsUp.clone();
        kyokumen.pointsDown = this.pointsDown.clone();

        return kyokumen;
    }

    @Override
    public boolean equals(Object other) {
        // Null and other types are rejected here, before the typed overload, which would otherwise
        // read fields of a null argument.
        if (!(other instanceof Kyokumen)) {
            return false;
        }
        return equals((Kyokumen) other);
    }

    public boolean equals(Kyokumen other) {
        // Scalars are compared first, then the arrays element by element; yamafuda must be
        // non-null on both sides.
        return this.turn == other.turn &&
                this.turnCount == other.turnCount &&
                this.month == other.month &&
                this.koikoiOya == other.koikoiOya &&
                this.koikoiKo == other.koikoiKo &&
                equalList(other.yamafuda, this.yamafuda) &&
                equalList(other.bafuda, this.bafuda) &&
                equalList(other.tefudaOya, this.tefudaOya) &&
                equalList(other.tefudaKo, this.tefudaKo) &&
                equalList(other.torifudaOya, this.torifudaOya) &&
                equalList(other.torifudaKo, this.torifudaKo) &&
                equalList(other.pointsUp, this.pointsUp) &&
                equalList(other.pointsDown, this.pointsDown);
    }

    /**
     * 点数の合計を返す
     *
     * @param points 点数の配列
     * @return 点数の合計
     */
    public static int totalPoint(int[] points) {
        int total = 0;
        for (int i = 0; i < points.length; i++) {
            total += points[i];
        }
        return total;
    }

    /**
     * 配列の内容が同じかどうかを調べる
     *
     * @param src 調べるもと
     * @param dist 調べる先
     * @return 同じなら true
     */
    public static boolean equalList(int[] src, int[] dist) {
        // Arrays of different length are unequal, and two empty arrays are equal.
        if (src.length == dist.length) {
            for (int i = 0; i < src.length; i++) {
                if (src[i] != dist[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 配列の内容をコピー先の配列にコピーする
     *
     * @param src コピーもと
     * @param dist コピー先
     */
    public static void setList(int[] src, int[] dist) {
        // Copies src.length entries, so dist must be at least as long as src.
        for (int i = 0; i < src.length; i++) {
            dist[i] = src[i];
        }
    }

    /**
     * 配列をすこし縮める
     *
     * @param array 縮める配列
     * @param begin 残す先頭のインデックス
     * @return 残りの配列
     */
    public static int[] resizeList(int[] array, int begin) {
        // The length is fixed at 48 minus begin, so array needs at least 48 entries. For begin 8
        // the result holds array[8] through array[47], which is 40 entries.
        int[] newArray = new int[48 - begin];
        for (int i = 0; i < newArray.length; i++) {
            newArray[i] = array[begin + i];
        }
        return newArray;
    }

    //----- instance variables

    //場札
    public int[] bafuda;

    //通常は48枚の山ふだで開始する
    public int[] yamafuda;
    //親の手札
    public int[] tefudaOya;
    //親の取り札
    public int[] torifudaOya;
    //子の手札
    public int[] tefudaKo;
    //子の取り札
    public int[] torifudaKo;
    //山ふだの位置
    public int yamaIndex;

    //手番
    public int turn = 0;
    public int turnCount = 0;
    public int[] pointsUp = new int[12];
    public int[] pointsDown = new int[12];


    //月
    public int month;

    //こいこい
    public int koikoiKo;
    public int koikoiOya;
}
