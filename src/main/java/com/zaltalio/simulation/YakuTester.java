/*
 * Scores hanafuda card lists. checkTeshi and checkKuttuki test a hand for four cards of one month
 * and for a hand made only of month pairs. Each checkYaku overload makes one pass over captured
 * cards to count card types, note the special cards and tally cards per month, then sets the
 * matching yaku flags on a new Yaku. The three-argument overload also reads an opponent's Yaku,
 * which must come from an earlier checkYaku call, and sets reach flags for yaku that are one or
 * two cards away and not yet blocked by the opponent's captures.
 */
package com.zaltalio.simulation;

import java.util.List;

public class YakuTester {
	
/**
 * Returns true as soon as any card shares its tsuki with exactly three other cards, which means
 * four cards of one month. An empty list gives false.
 */
public static boolean checkTeshi(List<Fuda> teFuda){
		
		int len=teFuda.size();
		boolean result;
		
		for(int i=0;i<len;i++){			
			// Counts the other cards with the same month as f1; the i!=j test keeps a card from
			// counting itself.
			int sameFuda=0;
			
			Fuda f1=teFuda.get(i);
			for(int j=0;j<len;j++){
				Fuda f2=teFuda.get(j);
				if(i!=j){
					if(f1.tsuki==f2.tsuki) sameFuda++;
				}
			}
			if(sameFuda==3){
				result=true;
				return result;
			}
		}	
		result=false;
		return result;		
	}
	/**
	 * Returns true only when every card has exactly one other card of its month, so a hand of four
	 * pairs passes and any triple or unmatched card fails. An empty list skips the loop and gives
	 * true.
	 */
	public static boolean checkKuttuki(List<Fuda> teFuda){
		
		int len=teFuda.size();
		boolean result=true;
		
		for(int i=0;i<len;i++){			
			int sameFuda=0;
			
			Fuda f1=teFuda.get(i);
			for(int j=0;j<len;j++){
				Fuda f2=teFuda.get(j);
				if(i!=j){
					if(f1.tsuki==f2.tsuki) sameFuda++;
				}
			}
			// One card without exactly one partner is enough to reject the hand, so the scan stops
			// early.
			if(sameFuda!=1){
				result=false;
				break;
			}
		}
		return result;
	}
	/**
	 * Builds a Yaku from captured cards alone, with no reach flags. When tsukihanami is false, the
	 * hanami and tsukimi checks are skipped, but hasSakura, hasTsuki and hasSakaduki are still
	 * recorded.
	 */
	public static Yaku checkYaku(List<Fuda> toriFuda,boolean tsukihanami){
		Yaku yaku=new Yaku();
		boolean ame=false;
		boolean sakura=false;
		boolean tsuki=false;
		boolean sakaduki=false;
		boolean ino=false;
		boolean shika=false;
		boolean chou=false;
		int aka=0,ao=0;
		int kou=0,tan=0,tane=0,kasu=0;
		// Card count for each of the 12 months, indexed by fuda.tsuki, so every tsuki must be 0 to
		// 11.
		int tsukinum[]={0,0,0,0,0,0,0,0,0,0,0,0};
		int len=toriFuda.size();
		for(int i=0;i<len;i++){	
			Fuda fuda=toriFuda.get(i);
			switch(fuda.type){
			case KOU:
				if(fuda.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
					ame=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_KOU){
					sakura=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SUSUKI_KOU){
					tsuki=true;
				}
				kou+=1;
				break;
			case TANE:
				if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
					sakaduki=true;
				}
				// This is a new if, not an else-if. A KIKU_TANE card sets sakaduki and then passes
				// through the boar, deer and butterfly chain without matching.
				if(fuda.fudaIndex==Fuda.FUDAINDEX.HAGI_TANE){
					ino=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MOMIJI_TANE){
					shika=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.BOTAN_TANE){
					chou=true;
				}
				tane+=1;
				break;
			case TAN:
				// Three tan indices count toward aka and three others toward ao. Any other tan
				// only adds to tan.
				if(fuda.fudaIndex==Fuda.FUDAINDEX.UME_TAN){
					aka+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_TAN){
					aka+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MATSU_TAN){
					aka+=1;
				}
				if(fuda.fudaIndex==Fuda.FUDAINDEX.BOTAN_TAN){
					ao+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TAN){
					ao+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MOMIJI_TAN){
					ao+=1;
				}
				tan+=1;
				break;
			case KASU:
				kasu+=1;
				break;
			default:
				break;
			}
			tsukinum[fuda.tsuki]+=1;
		}
		
		// Only the best bright yaku is set. Five gives go_kou, four splits on whether rain is
		// held, and three counts only without rain. For example, three brights including
		// YANAGI_KOU set none.
		if(kou==5){
			yaku.go_kou=true;
		}else if(kou==4 && ame){
			yaku.ame_shikou=true;
		}else if(kou==4){
			yaku.shi_kou=true;
		}else if(kou==3 && !ame){
			yaku.san_kou=true;
		}
		if(ino && shika && chou) yaku.inoshikachou=true;
		if(tsukihanami){
			if(sakura && sakaduki){
				yaku.hanami=true;
			}
			if(tsuki && sakaduki){
				yaku.tsukimi=true;
			}
		}
		
		if(tane>=5) yaku.tane=true;
		if(ao==3) yaku.ao_tan=true;
		if(aka==3) yaku.aka_tan=true;
		if(tan>=5) yaku.tan=true;
		// The KIKU_TANE card lets nine kasu qualify. For example, kasu=9 with sakaduki sets kasu,
		// but kasu=9 without it does not.
		if(kasu>=10){
			yaku.kasu=true;
		}else if(kasu>=9 && sakaduki){
			yaku.kasu=true;
		}
		
		yaku.aka_num=aka;
		yaku.ao_num=ao;
		yaku.hasIno=ino;
		yaku.hasShika=shika;
		yaku.hasChou=chou;
		yaku.hasSakaduki=sakaduki;
		yaku.hasTsuki=tsuki;
		yaku.hasSakura=sakura;
		yaku.hasAme=ame;
		yaku.kou_num=kou;
		yaku.tane_num=tane;
		yaku.tan_num=tan;
		yaku.kasu_num=kasu;
		// The month counts are stored as a clone, so the Yaku gets its own array.
		yaku.tsuki_num=tsukinum.clone();
		
		return yaku;
	}
	/**
	 * Same counting and yaku flags as the two-argument overload, plus reach flags that depend on
	 * aite. aite's counts and has-flags are read, so it must not be null.
	 */
	public static Yaku checkYaku(List<Fuda> toriFuda,Yaku aite,boolean tsukihanami){
		Yaku yaku=new Yaku();
		boolean ame=false;
		boolean sakura=false;
		boolean tsuki=false;
		boolean sakaduki=false;
		boolean ino=false;
		boolean shika=false;
		boolean chou=false;
		int aka=0,ao=0;
		int kou=0,tan=0,tane=0,kasu=0;
		int tsukinum[]={0,0,0,0,0,0,0,0,0,0,0,0};
		
		int len=toriFuda.size();
		for(int i=0;i<len;i++){				
			Fuda fuda=toriFuda.get(i);
			switch(fuda.type){
			case KOU:
				if(fuda.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
					ame=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_KOU){
					sakura=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SUSUKI_KOU){
					tsuki=true;
				}
				kou+=1;
				break;
			case TANE:
				if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
					sakaduki=true;
				}
				if(fuda.fudaIndex==Fuda.FUDAINDEX.HAGI_TANE){
					ino=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MOMIJI_TANE){
					shika=true;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.BOTAN_TANE){
					chou=true;
				}
				tane+=1;
				break;
			case TAN:
				if(fuda.fudaIndex==Fuda.FUDAINDEX.UME_TAN){
					aka+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.SAKURA_TAN){
					aka+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MATSU_TAN){
					aka+=1;
				}
				if(fuda.fudaIndex==Fuda.FUDAINDEX.BOTAN_TAN){
					ao+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TAN){
					ao+=1;
				}else if(fuda.fudaIndex==Fuda.FUDAINDEX.MOMIJI_TAN){
					ao+=1;
				}
				tan+=1;
				break;
			case KASU:
				kasu+=1;
				break;
			default:
				break;
			}
			tsukinum[fuda.tsuki]+=1;
		}
		
		if(kou==5){
			yaku.go_kou=true;
		}else if(kou==4 && ame){
			yaku.ame_shikou=true;
			// Four brights with none held by the opponent leaves the fifth obtainable, so go_kou
			// is within reach.
			if(aite.kou_num==0){
				yaku.reach_go_kou=true;
			}
		}else if(kou==4){
			yaku.shi_kou=true;
			if(aite.kou_num==0){
				yaku.reach_go_kou=true;
			}
		}else if(kou==3 && !ame){
			yaku.san_kou=true;
			// With three non-rain brights, the opponent's holdings decide what is still open. If
			// the opponent lacks rain, the rain bright can make ame_shikou; shi_kou is also open
			// only when the opponent holds no bright. If the opponent holds rain, shi_kou is open
			// when that is their only bright.
			if(!aite.hasAme){
				yaku.reach_ame_shikou=true;
				if(aite.kou_num==0){
					yaku.reach_shi_kou=true;
				}
			}else{
				if(aite.kou_num<=1) yaku.reach_shi_kou=true;
			}
		}else if((kou==2 && !ame)||(kou==3 && ame)){
			// Requires the opponent to hold at most one non-rain bright. For example, opponent
			// kou_num=2 with hasAme leaves one non-rain bright, so reach is set.
			if((aite.kou_num<=2 && aite.hasAme) || (aite.kou_num<=1 && !aite.hasAme)){
				yaku.reach_san_kou=true;
			}
		}
		if(ino && shika && chou){
			yaku.inoshikachou=true;
		}else if(!aite.hasIno && !aite.hasShika && !aite.hasChou){
			if((ino && shika) || (ino && chou) || (shika && chou))
				yaku.reach_inoshikachou=true;
		}
		if(tsukihanami){
			if(sakura && sakaduki){
				yaku.hanami=true;
			}else if(!aite.hasSakura && !aite.hasSakaduki){
				if(sakura || sakaduki) yaku.reach_hanami=true;
			}
			if(tsuki && sakaduki){
				yaku.tsukimi=true;
			}else if(!aite.hasTsuki && !aite.hasSakaduki){
				if(tsuki || sakaduki) yaku.reach_tsukimi=true;
			}
		}
		
		if(tane>=5){
			yaku.tane=true;
		}else if(aite.tane_num<=4){
			if(tane>=4) yaku.reach_tane=true;
		}
		
		if(ao==3){
			yaku.ao_tan=true;
		}else{
			// Two of a ribbon set is reach only while the opponent holds none of those three
			// ribbons.
			if(aite.ao_num==0 && ao==2) yaku.reach_ao_tan=true;
		}
		if(aka==3){
			yaku.aka_tan=true;
		}else{
			if(aite.aka_num==0 && aka==2) yaku.reach_aka_tan=true;
		}
		if(tan>=5){
			yaku.tan=true;
		}else{
			if(aite.tan_num<=5){
				if(tan>=4) yaku.reach_tan=true;
			}
		}
		if(kasu>=10){
			yaku.kasu=true;
		}else if(kasu>=9 && sakaduki){
			yaku.kasu=true;
		}else if(aite.kasu_num<=14){
			if(kasu>=9 || (kasu>=8 && sakaduki)){
				yaku.reach_kasu=true;
			}
		}else if(aite.kasu_num<=15 && sakaduki){
			if(kasu>=9){
				yaku.reach_kasu=true;
			}else if(kasu>=8 && sakaduki){
				yaku.reach_kasu=true;
			}
		}
		
		yaku.aka_num=aka;
		yaku.ao_num=ao;
		yaku.hasIno=ino;
		yaku.hasShika=shika;
		yaku.hasChou=chou;
		yaku.hasSakaduki=sakaduki;
		yaku.hasTsuki=tsuki;
		yaku.hasSakura=sakura;
		yaku.hasAme=ame;
		yaku.kou_num=kou;
		yaku.tane_num=tane;
		yaku.tan_num=tan;
		yaku.kasu_num=kasu;
		// These totals and has-flags are what a later call reads through its aite parameter.
		yaku.tsuki_num=tsukinum.clone();
		
		return yaku;
	}

}
