/*
 * Models the 48 cards of the deck, each built from its position in FUDAINDEX. The constructor
 * derives the month, category and ribbon tag from that one value, so a card number and its enum
 * ordinal are interchangeable. initYamaFuda creates every card once and returns them as a draw
 * pile. Mixing comes from repeated shuffles, random picks and random insert positions.
 */
package com.zaltalio.simulation;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fuda{
	public static enum TYPE {KOU, TANE, TAN, KASU};
	public static enum TANINDEX {MATSU_TAN, UME_TAN, SAKURA_TAN, BOTAN_TAN, KIKU_TAN, MOMIJI_TAN, FUJI_TAN, SHOBU_TAN, HAGI_TAN, YANAGI_TAN, OTHER};
	/**
	 * Cards are listed month by month, four per month, which checkTsuki relies on. The ordinal is
	 * the card number taken by Fuda(int) and used to index param_fudaPoints in FudaEvaluate.
	 */
	public static enum FUDAINDEX {MATSU_KOU, MATSU_TAN, MATSU_KASU_1, MATSU_KASU_2, 
										UME_TANE, UME_TAN,  UME_KASU_1,   UME_KASU_2, 
										SAKURA_KOU,    SAKURA_TAN,  SAKURA_KASU_1,   SAKURA_KASU_2, 
										FUJI_TANE, FUJI_TAN,  FUJI_KASU_1,   FUJI_KASU_2, 
										SHOBU_TANE,  SHOBU_TAN,    SHOBU_KASU_1, SHOBU_KASU_2,
										BOTAN_TANE,  BOTAN_TAN,  BOTAN_KASU_1,  BOTAN_KASU_2,
										HAGI_TANE,  HAGI_TAN, HAGI_KASU_1, HAGI_KASU_2,
										SUSUKI_KOU, SUSUKI_TANE, SUSUKI_KASU_1, SUSUKI_KASU_2,
										KIKU_TANE, KIKU_TAN, KIKU_KASU_1,KIKU_KASU_2,
										MOMIJI_TANE, MOMIJI_TAN, MOMIJI_KASU_1,MOJIJI_KASU_2,
										YANAGI_KOU, YANAGI_TANE, YANAGI_TAN, YANAGI_KASU,
										KIRI_KOU,  KIRI_KASU_1, KIRI_KASU_2,KIRI_KASU_3};

	public FUDAINDEX fudaIndex;
	public TYPE type;
	public TANINDEX tanIndex;
	/**
	 * Month number 0..11, from checkTsuki.
	 */
	public int tsuki;
	
	public Fuda(int fudaNo) {
		// Any number outside 0..47 throws ArrayIndexOutOfBoundsException here.
		fudaIndex = FUDAINDEX.values()[fudaNo];
		type = checkType(fudaIndex);
		tsuki = checkTsuki(fudaIndex);
		tanIndex = checkTanIndex(fudaIndex);
	}

	public Fuda(FUDAINDEX _fudaIndex) {
		fudaIndex = _fudaIndex;
		type = checkType(_fudaIndex);
		tsuki = checkTsuki(_fudaIndex);
		tanIndex = checkTanIndex(fudaIndex);
	}
	public final int checkTsuki(FUDAINDEX fuda){
		// Four cards per month, so SAKURA_KOU (ordinal 8) gives 2 and KIRI_KASU_3 (ordinal 47)
		// gives 11.
		return fuda.ordinal()/4;
	}
	/**
	 * Each of the ten TAN cards maps to its own TANINDEX value; every other card, including all
	 * KOU, TANE and KASU cards, maps to OTHER.
	 */
	public final TANINDEX checkTanIndex(FUDAINDEX fuda){
		TANINDEX tan = TANINDEX.OTHER;
		switch(fuda){
		case MATSU_TAN:
			tan = TANINDEX.MATSU_TAN;
			break;
		case UME_TAN:
			tan = TANINDEX.UME_TAN;
			break;
		case SAKURA_TAN:
			tan = TANINDEX.SAKURA_TAN;
			break;
		case BOTAN_TAN:
			tan = TANINDEX.BOTAN_TAN;
			break;
		case KIKU_TAN:
			tan = TANINDEX.KIKU_TAN;
			break;
		case MOMIJI_TAN:
			tan = TANINDEX.MOMIJI_TAN;
			break;
		case FUJI_TAN:
			tan = TANINDEX.FUJI_TAN;
			break;
		case SHOBU_TAN:
			tan = TANINDEX.SHOBU_TAN;
			break;
		case HAGI_TAN:
			tan = TANINDEX.HAGI_TAN;
			break;
		case YANAGI_TAN:
			tan = TANINDEX.YANAGI_TAN;
			break;
		default:
			break;
		}
		return tan;
	}
	/**
	 * Static, so FudaEvaluate calls it without a Fuda instance. Five cards are KOU, nine are TANE
	 * and ten are TAN; the remaining 24 fall through to KASU.
	 */
	public static TYPE checkType(FUDAINDEX fuda){
		TYPE t;
		switch(fuda){
		case MATSU_KOU:
		case SAKURA_KOU:
		case SUSUKI_KOU:
		case YANAGI_KOU:
		case KIRI_KOU:
			t = TYPE.KOU;
			break;
		case UME_TANE:
		case FUJI_TANE:
		case SHOBU_TANE:
		case BOTAN_TANE:
		case HAGI_TANE:
		case SUSUKI_TANE:
		case KIKU_TANE:
		case MOMIJI_TANE:
		case YANAGI_TANE:
			t = TYPE.TANE;
			break;
		case MATSU_TAN:
		case UME_TAN:
		case SAKURA_TAN:
		case BOTAN_TAN:
		case KIKU_TAN:
		case MOMIJI_TAN:
		case FUJI_TAN:
		case SHOBU_TAN:
		case HAGI_TAN:
		case YANAGI_TAN:
			t = TYPE.TAN;
			break;
		default:
			t = TYPE.KASU;
			break;
		}
		return t;
	}
	
	public static List<Fuda> initYamaFuda(boolean shuffle) {
		List<Fuda> tempFuda = new ArrayList<Fuda>();
		List<Fuda> yamaFuda = new ArrayList<Fuda>();
		int fudaNum = 48;
		for(int i=0;i<fudaNum;i++){
			tempFuda.add(new Fuda(i));
		}
		
		if(shuffle){
			// The deck is shuffled five times in a row only when shuffle is true.
			Collections.shuffle(tempFuda);
			Collections.shuffle(tempFuda);
			Collections.shuffle(tempFuda);
			Collections.shuffle(tempFuda);
			Collections.shuffle(tempFuda);
		}
		
		for(int i=0;i<fudaNum;i++){
			int idx = 0;
			int p = 0;
			if(shuffle){
				// MathUtils.random(n) is inclusive of n, so with 48 cards left this draws
				// 0..47999, and dividing by 1000 gives an index of 0..47.
				idx = MathUtils.random(tempFuda.size()*1000-1)/1000;
				// The first two cards go to the front. From the third on, the insert position is
				// an existing slot 0..size-1, so a card is never appended after the last element.
				if(i>1){
					p = MathUtils.random(0,yamaFuda.size()-1);
				}
			}
			yamaFuda.add(p,tempFuda.get(idx));
			// Removing by index means each card is taken once; after 48 passes tempFuda is empty.
			tempFuda.remove(idx);
			// This runs whatever the shuffle flag is, so the returned order is random even when
			// shuffle is false.
			if(i>=24 && i%2==0){
				Collections.shuffle(yamaFuda);
			}
		}
		if(shuffle){
			// Adds 0 to 4 extra full shuffles, since the bound is inclusive.
			int b = MathUtils.random(4);
			
			for(int s=0;s<b;s++){
				Collections.shuffle(yamaFuda);
			}
		}
		return yamaFuda;
	}
}
