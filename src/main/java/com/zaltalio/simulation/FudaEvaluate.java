/*
 * Scores a computer player's choices with integer weights set in the constructor. The defaults are
 * set first and the level overrides after them; that order matters because the level cases write
 * into param_fudaPoints, which the defaults allocate. evaluateTefuda gives one score per hand card
 * from month matches with field cards and counts read off two Yaku objects, and getMaxValueIndex
 * picks a position from such a list. evaluateBafuda scores field cards by base points plus a bonus
 * tied to the opponent's reach flags. evaluateKoiKoi adds weighted game-state terms and a random
 * bonus, and returns 1 or 0 against a threshold.
 */
package com.zaltalio.simulation;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class FudaEvaluate implements Constants {

    public static final String TAG = "FudaEvaluate";

    /**
     * Base value per card number 0..47: KOU 4, TANE 3, TAN 2, KASU 1, and KIKU_TANE 8. Levels 2
     * and 3 raise some entries.
     */
    int[] param_fudaPoints;

    int param_hasPaire;
    int param_noPaire;
    int param_reachFuda;
    int param_stopAgari;
    int param_Agari;
    int param_haveFudaP;
    int param_keepSafeFuda;
    int param_discardSafeFuda;
    int param_discardSakaduki;
    int param_getSakaduki;
    int param_hasSakaSakura;
    int param_hasSakaTsuki;
    int param_hasMyAgari;
    int param_hasMyReach;
    int param_hasOpAgari;
    int param_hasOpReach;
    int param_hasOpAgariPaire;
    int param_phaseGame1;
    int param_phaseGame2;
    int param_phaseGame3;
    int param_remainFuda1;
    int param_remainFuda2;
    int param_remainFuda3;
    int param_speriority;

    /**
     * Levels 0 to 5 change some weights; any other value keeps the defaults.
     */
    public FudaEvaluate(int level){
        setDefaultParamater();
        setLevelParameter(level);
    }
    
    /**
     * A strict comparison keeps the first of equal maxima, so [3,7,7] gives 1. An empty list, or
     * one where no value exceeds -999, gives 0.
     */
    public int getMaxValueIndex(List<Integer> elist){
    	int maxValue = -999;
    	int maxIndex = 0;
    	for(int i=0;i<elist.size();i++){
    		if(maxValue < elist.get(i)){
    			maxIndex = i;
    			maxValue = elist.get(i);
    		}
    	}
    	return maxIndex;
    }

    /**
     * Every number in both arrays must be 0..47. Month counts for the whole hand are gathered
     * first so that each card's score can see how many same-month cards are still in hand. The
     * result is in fudaList order.
     */
    public List<Integer> evaluateTefuda(int[] fudaList , int[] bafudalist, Yaku myYaku, Yaku opYaku){       
        int[] tsuki_tefuda = {0,0,0,0,0,0,0,0,0,0,0,0};
        for(int i=0;i<fudaList.length;i++){
            Fuda f = new Fuda(fudaList[i]);
            tsuki_tefuda[f.tsuki] = tsuki_tefuda[f.tsuki] + 1;
        }
        List<Integer> eList = new ArrayList<Integer>();
        for(int i=0;i<fudaList.length;i++){
            int eval = evaluateTefuda(fudaList[i], bafudalist, myYaku, opYaku, tsuki_tefuda);
            eList.add(eval);
        }
        return eList;
    }
    
    int evaluateTefuda(int fudaidx, int[] bafudalist, Yaku myYaku, Yaku opYaku, int[] tsuki_tefuda){
        int eValue = 0;
        Fuda fuda = new Fuda(fudaidx);
        int paireNum = 0;
        int paireFudaValue = 0;
        
        //check whether paire or not?
        for(int i=0;i<bafudalist.length;i++){
            Fuda f = new Fuda(bafudalist[i]);
            if(f.tsuki == fuda.tsuki){
                paireNum++;
                paireFudaValue = paireFudaValue + param_fudaPoints[f.fudaIndex.ordinal()];
            }
        }
        
        if(paireNum == 0){
            //no paire
            eValue = eValue + param_noPaire + param_fudaPoints[fuda.fudaIndex.ordinal()]*((-1));
            
            if((myYaku.tsuki_num[fuda.tsuki] + tsuki_tefuda[fuda.tsuki] + opYaku.tsuki_num[fuda.tsuki])==4){
                //it is safe to discard the fuda since all four fuda of the tsuki are accounted for
                eValue = eValue + param_discardSafeFuda;
            }else if(myYaku.tsuki_num[fuda.tsuki]==2 || opYaku.tsuki_num[fuda.tsuki]==2){
                //two fuda with the same tsuki have already been collected
                eValue = eValue + param_keepSafeFuda;
            }
            
            // Each category applies param_stopAgari (-18 by default, -10 at levels 0 and 1) when
            // myYaku's count for that category has reached the shown level, lowering the score of
            // throwing the card away.
            if(fuda.type == Fuda.TYPE.KOU){
                if(myYaku.kou_num >= 2){
                    eValue = eValue + param_stopAgari;
                }
                if(myYaku.hasSakaduki){
                    // A KOU card can take the penalty twice: with kou_num 2 and hasSakaduki,
                    // discarding SAKURA_KOU adds -18 twice, for -36 at default weights.
                    if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_KOU ||fuda.fudaIndex==Fuda.FUDAINDEX.SUSUKI_KOU){
                        eValue = eValue + param_stopAgari;
                    }
                }
            }else if(fuda.type == Fuda.TYPE.TANE){
                if(myYaku.tane_num>=4){
                    eValue = eValue + param_stopAgari;
                }
                // param_discardSakaduki is 0 by default and -5 at levels 2 and 3.
                if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
                    //I should discard this since I lose the chance to have sakura or tsuki sakazuki
                    eValue = eValue + param_discardSakaduki;
                    if(myYaku.hasSakura || myYaku.hasTsuki){
                        eValue = eValue + param_stopAgari;
                    }
                }
            }else if(fuda.type == Fuda.TYPE.TAN){
                if(myYaku.tan_num >=4){
                    eValue = eValue + param_stopAgari;
                }
            }else{
                // The conditions kasu_num >= 8 and kasu_num == 7 exclude each other, so a KASU
                // card gets at most one penalty.
                if(myYaku.kasu_num >=8){
                    eValue = eValue + param_stopAgari;
                }
                if(myYaku.hasSakaduki){
                    if(myYaku.kasu_num==7){
                        eValue = eValue + param_stopAgari;
                    }
                }
            }
        }else if(paireNum >= 1){
            //yeah, get it!
            eValue = eValue + param_hasPaire;
            // Adds the card's own points to those of every matched field card; with defaults,
            // SAKURA_KOU (4) onto SAKURA_TAN (2) and SAKURA_KASU_1 (1) scores 10 + 4 + 3 = 17.
            eValue = eValue + param_fudaPoints[fuda.fudaIndex.ordinal()] + paireFudaValue;
            
            // This branch swaps the two month weights used in the no-match branch: a fully
            // accounted month adds param_keepSafeFuda and a month with two captured cards adds
            // param_discardSafeFuda.
            if((myYaku.tsuki_num[fuda.tsuki] + tsuki_tefuda[fuda.tsuki] + opYaku.tsuki_num[fuda.tsuki])==4){
                eValue = eValue + param_keepSafeFuda;
            }else if(myYaku.tsuki_num[fuda.tsuki]==2 || opYaku.tsuki_num[fuda.tsuki]==2){
                eValue = eValue + param_discardSafeFuda;
            }
            
            // Capturing is weighed against opYaku instead. param_Agari is added when the
            // opponent's count for that category is at the shown level. Otherwise, while
            // param_haveFudaP is positive, a bonus scales with that count: 3 per KOU, 2 per TANE
            // or TAN, 1 per KASU.
            if(fuda.type == Fuda.TYPE.KOU){
                if(opYaku.kou_num >=2){
                    eValue = eValue + param_Agari;
                }else if(param_haveFudaP > 0){
                    eValue = eValue + 3 * opYaku.kou_num;
                }
                if(opYaku.hasSakaduki){
                    if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_KOU ||fuda.fudaIndex==Fuda.FUDAINDEX.SUSUKI_KOU){
                        eValue = eValue + param_Agari;
                    }
                }
            }else if(fuda.type == Fuda.TYPE.TANE){
                if(opYaku.tane_num>=4){
                    eValue = eValue + param_Agari;
                }else if(param_haveFudaP > 0){
                    eValue = eValue + 2*opYaku.tane_num;
                }
                if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
                    //taking this fuda blocks the opponent's sakura or tsuki sakazuki
                    eValue = eValue + param_getSakaduki;
                    if(opYaku.hasSakura || opYaku.hasTsuki){
                        eValue = eValue + param_Agari;
                    }
                }
            }else if(fuda.type == Fuda.TYPE.TAN){
                if(opYaku.tan_num >=4){
                    eValue = eValue + param_Agari;
                }else if(param_haveFudaP > 0){
                    eValue = eValue + 2*opYaku.tan_num;
                }
            }else{
                if(opYaku.kasu_num >=8){
                    eValue = eValue + param_Agari;
                }else if(opYaku.hasSakaduki && opYaku.kasu_num==7){
                    eValue = eValue + param_Agari;
                }else if(param_haveFudaP > 0){
                    eValue = eValue + 1*(opYaku.kasu_num);
                }
            }
        }
        return eValue;
    }
    
    /**
     * Returns one score per field card in bafudaList order: base points plus param_Agari when one
     * of the opponent's flags for the card's category is set. Every entry must be 0..47.
     */
    public List<Integer> evaluateBafuda(int[] bafudaList, Fuda yamaFuda, 
                Yaku myYaku, Yaku opYaku){
        
        List<Integer> eList = new ArrayList<Integer>();
        for(int i=0;i<bafudaList.length;i++){
            Fuda f = new Fuda(bafudaList[i]);
            // KIKU_TANE starts at 8, above every KOU card, with the default points.
            int eVal = param_fudaPoints[f.fudaIndex.ordinal()];
            if(f.type==Fuda.TYPE.KOU){
                if (opYaku.reach_go_kou || opYaku.reach_ame_shikou
						|| opYaku.reach_shi_kou || opYaku.reach_san_kou) {
                    //prevent his agari since he will get more kou during my turn
                    eVal = eVal + param_Agari;
                }
            }else if(f.type==Fuda.TYPE.TANE){
                if(opYaku.reach_tane||opYaku.reach_inoshikachou){
                    //prevent his agari since he will get more tane during my turn
                    eVal = eVal + param_Agari;
                }
            }else if(f.type==Fuda.TYPE.TAN){
                if(opYaku.reach_tan || opYaku.reach_aka_tan || opYaku.reach_ao_tan){
                    //prevent his agari since he will get more tan during my turn
                    eVal = eVal + param_Agari;
                }
            }else if(f.type==Fuda.TYPE.KASU){
                // The KASU check also accepts opYaku.kasu, not only the reach flag.
                if(opYaku.kasu || opYaku.reach_kasu){
                    //prevent his agari since he will get more kasu during my turn
                    eVal = eVal + param_Agari;
                }
            }
            
            eList.add(eVal);
        }
        return eList;
    }


    int threshold_hasAgariPaire;

    float threshold_phaseGame1;
    float threshold_phaseGame2;
    float threshold_phaseGame3;
    float threshold_remainFuda1;
    float threshold_remainFuda2;
    float threshold_remainFuda3;

    /**
     * Upper bound of the random bonus in evaluateKoiKoi; 0 or below disables it.
     */
    int threshold_playKoiKoiEval;
    float threshold_criteriaKoiKoi;

    /**
     * The weights named for the opponent read upYaku, and the ones named for the player read
     * downYaku. Every term adds to one float total, and only the comparison at the end decides the
     * return value.
     */
    public int evaluateKoiKoi(int[] fudaList , int[] bafudalist, Yaku downYaku, Yaku upYaku, int downPoint, int upPoint, float remainGame){
        int result = 0;
        float eval = 0.0f;
        // The opponent's term needs a hasAgari() result of at least 2, while the player's own term
        // below needs only 1.
        if(upYaku.hasAgari() >= 2){
            // opponent has agari
            eval = eval + param_hasOpAgari;
        }
        if(upYaku.hasReach()){
            eval = eval + param_hasOpReach;
        }
        // With the default threshold of 1, any hand card with a same-month field card adds the
        // weight; otherwise it is subtracted, so the term swings by twice its value.
        if(hasAgariPaire(fudaList, bafudalist, downYaku, upYaku) >= threshold_hasAgariPaire){
            //opponent can get agari
            eval = eval + param_hasOpAgariPaire;
        }else{
            eval = eval - param_hasOpAgariPaire;
        }
        
        //check my status
        if(downYaku.hasAgari() >= 1){
            eval = eval + param_hasMyAgari;
        }
        if(downYaku.hasReach()){
            eval = eval + param_hasMyReach;
        }
        
        // Hand size picks one tier: with defaults, 6 or more adds 1, 4 or 5 adds 0, 2 or 3
        // subtracts 1, and fewer than 2 adds nothing.
        int remain = fudaList.length;
        if(remain >= threshold_remainFuda1){
            eval = eval + param_remainFuda1;
        }else if(remain >= threshold_remainFuda2){
            eval = eval + param_remainFuda2;
        }else if(remain >= threshold_remainFuda3){
            eval = eval + param_remainFuda3;
        }
        
        // Only when upPoint is below downPoint does remainGame pick a phase weight: under 0.3 uses
        // phase 1, under 0.7 uses phase 2, anything else uses phase 3. A tie or a lower downPoint
        // adds param_speriority.
        if(upPoint < downPoint){
            if(remainGame < threshold_phaseGame1){
                eval = eval + param_phaseGame1;
            }else if(remainGame < threshold_phaseGame2){
                eval = eval + param_phaseGame2;
            }else{
                eval = eval + param_phaseGame3;
            }
        }else{
            eval = eval + param_speriority;
        }
        
        // random bonus in [0, threshold_playKoiKoiEval - 1]
        int val = 0;
        // Levels 0, 3 and 4 set the bound to 1, so random(0) always adds 0; level 5 sets 0, so the
        // call is skipped.
        if(threshold_playKoiKoiEval>=1){
        	val = MathUtils.random((threshold_playKoiKoiEval - 1));
        }
        eval = eval + val;
        
        // At default weights: no opponent agari, reach or matching pair gives -3; own agari gives
        // -2; 5 cards in hand adds 0; downPoint ahead with remainGame 0.5 adds 1. The total is -4
        // plus at most 2, which stays below 5, so the result is 0.
        if(threshold_criteriaKoiKoi <= eval){
            
            result = 1;
        }
        return result;
    }
    
    /**
     * Counts hand cards that have at least one same-month field card; a card matching several
     * field cards still counts once. Hand months {0, 0, 5} against a field holding month 0 give 2.
     */
    private int hasAgariPaire(int[] fudaList , int[] bafudalist, Yaku downYaku, Yaku upYaku){
        int paire_num = 0;
        for(int i=0;i<fudaList.length;i++){
            boolean hasPaire = false;
            Fuda iFuda = new Fuda(fudaList[i]);
            for(int j=0;j<bafudalist.length;j++){
                Fuda jFuda = new Fuda(bafudalist[j]);
                if(iFuda.tsuki==jFuda.tsuki){
                    hasPaire = true;
                    break;
                }
            }
            if(hasPaire){
                paire_num++;
            }
        }
        return paire_num;
    }
    
    private void setDefaultParamater(){
        
        param_hasPaire = 10;
        param_noPaire = 0;
        param_reachFuda = 20;
        param_stopAgari = -18;
        param_Agari = 20;
        param_haveFudaP = 1;
        param_keepSafeFuda = -2;
        param_discardSafeFuda = 2;
        param_discardSakaduki = 0;
        param_getSakaduki = 0;
        param_hasSakaSakura = 3;
        param_hasSakaTsuki = 3;
        param_hasMyAgari = -2;
        param_hasMyReach = -5;
        param_hasOpAgariPaire = 3;
        param_hasOpAgari = 2;
        param_hasOpReach = 5;
        param_phaseGame1 = 2;
        param_phaseGame2 = 1;
        param_phaseGame3 = 0;
        param_remainFuda1 = 1;
        param_remainFuda2 = 0;
        param_remainFuda3 = -1;
        param_speriority = 3;
        
        threshold_hasAgariPaire = 1;
        threshold_phaseGame1 = 0.3f;
        threshold_phaseGame2 = 0.7f;
        threshold_phaseGame3 = 1.0f;
        threshold_remainFuda1 = 6;
        threshold_remainFuda2 = 4;
        threshold_remainFuda3 = 2;
        
        // The bonus bound defaults to 3, giving 0..2, and the total must reach 5 to return 1.
        threshold_playKoiKoiEval = 3;
        threshold_criteriaKoiKoi = 5;

        // Every one of the 48 slots receives a value from its category, so the later level
        // overrides write into a filled array.
        param_fudaPoints = new int[48];
        for (int i = 0; i < param_fudaPoints.length; i++) {
            Fuda.TYPE type = Fuda.checkType(Fuda.FUDAINDEX.values()[i]);
            switch (type){
                case KOU:
                    param_fudaPoints[i] = 4;
                    break;
                case TANE:
                    param_fudaPoints[i] = 3;
                    break;
                case TAN:
                    param_fudaPoints[i] = 2;
                    break;
                case KASU:
                    param_fudaPoints[i] = 1;
                default:
                    break;
            }
            // KIKU_TANE is raised from 3 to 8, the highest default base value.
            if (i == Fuda.FUDAINDEX.KIKU_TANE.ordinal()) {
                param_fudaPoints[i] = param_fudaPoints[i] + 5;
            }
        }
    }
    
    /**
     * Each case overwrites only the weights it names and leaves the rest at their defaults. Level
     * 2 raises three TAN cards to 4 points, and level 3 raises three TANE cards to 4.
     */
    private void setLevelParameter(int level){
        switch (level){
        case 0:
        	param_stopAgari = -10;
        	param_Agari = 13;
        	threshold_playKoiKoiEval = 1;
        	param_speriority = 2;
        	param_phaseGame1 = 3;
        	param_phaseGame2 = 2;
        	param_phaseGame3 = 1;
        	break;
        case 1:
        	param_stopAgari = -10;
        	param_Agari = 16;
        	param_hasPaire = 11;
        	threshold_playKoiKoiEval = 2;
        	param_speriority = 2;
        	param_phaseGame1 = 2;
        	param_phaseGame2 = 3;
        	param_phaseGame3 = 1;
        	param_hasOpAgariPaire = 2;
        	break;
        case 2:
        	param_hasPaire = 5;
        	param_keepSafeFuda = -5;
        	param_discardSakaduki = -5;
            param_fudaPoints[Fuda.FUDAINDEX.MATSU_TAN.ordinal()] = 4;
            param_fudaPoints[Fuda.FUDAINDEX.UME_TAN.ordinal()] = 4;
            param_fudaPoints[Fuda.FUDAINDEX.SAKURA_TAN.ordinal()] = 4;
        	threshold_playKoiKoiEval = 2;
        	param_hasOpAgariPaire = 6;
        	break;
        case 3:
            param_reachFuda = 10;
            param_keepSafeFuda = -6;
            param_Agari = 10;
            param_discardSakaduki = -5;
            param_hasMyAgari = -3;
            param_phaseGame1 = 1;
            param_phaseGame2 = 2;
            param_phaseGame3 = 3;
            param_hasOpAgari = 3;
            param_hasOpReach = 4;
            param_fudaPoints[Fuda.FUDAINDEX.HAGI_TANE.ordinal()] = 4;
            param_fudaPoints[Fuda.FUDAINDEX.MOMIJI_TANE.ordinal()] = 4;
            param_fudaPoints[Fuda.FUDAINDEX.BOTAN_TANE.ordinal()] = 4;
            param_speriority = 4;
            threshold_playKoiKoiEval = 1;
            break;
        case 4:
            param_discardSafeFuda = 15;
            param_hasPaire = 7;
            param_getSakaduki = 5;
            param_hasMyAgari = -3;
            param_hasOpAgari = 3;
            param_hasOpAgariPaire = 5;
            param_phaseGame1 = 3;
            param_phaseGame2 = 2;
            param_phaseGame3 = 1;
            threshold_playKoiKoiEval = 1;
            break;
        case 5:
            param_discardSafeFuda = 15;
            param_hasPaire = 5;
            param_getSakaduki = 5;
            param_hasMyAgari = -5;
            // The second assignment is the one that stands, leaving param_hasMyAgari at -6 for
            // level 5.
            param_hasMyAgari = -6;
            param_hasOpAgari = 2;
            param_hasOpReach = 6;
            param_hasOpAgariPaire = 5;
            threshold_playKoiKoiEval = 0;
            param_speriority = 4;
            param_phaseGame1 = 2;
            param_phaseGame2 = 2;
            param_phaseGame3 = 1;
            break;
        default:
            break;
        }
    }
}
