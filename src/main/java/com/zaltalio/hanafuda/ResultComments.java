/*
 * Picks a result comment string from TextManager using the course, the round value and the score
 * difference. getComments builds the key prefix, and getCommentIndex turns round and myPoint minus
 * opPoint into the suffix. The suffix is win or lose, optionally followed by a band number.
 */
package com.zaltalio.hanafuda;

import com.badlogic.gdx.Gdx;
import com.zaltalio.baseframe.TextManager;

public class ResultComments {
	private static String TAG = ResultComments.class.getSimpleName();
    private static boolean D = false;

    /**
     * Looks up the TextManager key "stage<course>_<round>_<suffix>". The same round value is
     * passed to getCommentIndex.
     */
    public static String getComments(int course, int round, int opPoint,
            int myPoint) {
        Gdx.app.log(TAG, "stage :" + course + " op:" + opPoint + ", " + myPoint);

        String str = "stage" + course + "_" + round + "_";
        // Positive means this player scored more. Equal scores give 0, which getCommentIndex
        // treats as a loss.
        String index = getCommentIndex(round, myPoint - opPoint);

        String key = str + index;
        return TextManager.getInstance().getString(key);
    }

    /**
     * コメントキー末尾の取得
     * @param round
     *            回戦
     * @param diffpoint
     *            自分の点 - 相手の点
     * @return コメントキーの末尾
     */
    private static String getCommentIndex(int round, int diffpoint) {

        String result = "lose";

        // 勝負判定
        if (diffpoint > 0) {
            // Only a strictly positive difference wins, so a tie keeps "lose".
            result = "win";
        }

        // Round 3 takes no band, round 6 takes two bands, and every other round value takes three
        // bands.
        boolean isThreeRounds = (round == 3);
        boolean isSixRounds = (round == 6);
        if (isThreeRounds) {
            // 接尾辞なし
        } else if (isSixRounds) {
            // 点差で2段階
            if (Math.abs(diffpoint) <= 15) {
                result += "_1";
            } else {
                result += "_2";
            }
        } else {
            // 点差で3段階
            if (Math.abs(diffpoint) <= 15) {
                result += "_1";
            } else if (Math.abs(diffpoint) <= 30) {
                result += "_2";
            } else {
                result += "_3";
            }
        }

        return result;
    }
}
