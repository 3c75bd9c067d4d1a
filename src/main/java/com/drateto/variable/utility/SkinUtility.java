/*
 * Maps a skin key string to an Android color int for the current product and skin mode. getColor
 * reads two static values from CommonInfo, the product id and the skin mode, and picks one of
 * three lookup chains: MTK_Black values for MTK products in black mode, MTK_White values for MTK
 * products in white mode, and MTK_Black values for every other product regardless of mode. Each
 * chain compares the key by string equality in a fixed order and returns the first match, or a
 * fallback int when nothing matches. Nothing is cached, so each call reflects CommonInfo as it is
 * at that moment, and a color fetched earlier is not updated when the product id or mode changes
 * later.
 */
package com.drateto.variable.utility;

import android.graphics.Color;
import android.util.Log;

import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.skin.object.MTK_Black;
import com.drateto.variable.skin.object.MTK_White;
import com.drateto.variable.skin.object.ProductID;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.skin.object.SkinMode;

/**
 * 取得此APP設定下所需的顏色
 * */
public class SkinUtility {

	/**
	 * Gates both Log calls in getColor. While it is false, the debug message is never built, and
	 * the unmatched-mode error stays silent.
	 */
	private static boolean DEBUG = false;
	/**
	 * Tag passed to Log.d and Log.e, so output from this class can be filtered.
	 */
	private static String TAG = "SkinUtility";

	/**
	 * Returns the color int for skinKey under the current product and mode. The key must be
	 * non-null whenever a lookup chain runs, because every chain begins with skinKey.equals and a
	 * null key throws NullPointerException there. A null key does not throw when the mode matches
	 * neither MTK constant, since that path never dereferences it.
	 */
	public static int getColor(String skinKey) {
		if(DEBUG){
			// Joins mode, product id and key with '='. String concatenation prints a null id or
			// key as the text null, so this line cannot fail on null input.
			Log.d(TAG, CommonInfo.getSkinMode()+"="+CommonInfo.prodID+"=skinKey="+skinKey);
		}
		
        // Read into a local once, so the null check and the prefix check below test the same value
        // even if CommonInfo.prodID is reassigned while this call runs.
        String pId = CommonInfo.prodID;
		// A null product id is treated like an MTK one, so before prodID is set the skin mode
		// alone chooses the palette. startsWith is a prefix test: any id that begins with
		// ProductID.MTK takes this branch, even one with more characters after it.
		if(pId == null || pId.startsWith(ProductID.MTK)){
			// The mode is compared with ==, so getSkinMode() must return a value identical to
			// SkinMode.MTK_BLACK. Any other value goes on to the white check and then to the
			// unmatched-mode branch.
			if(CommonInfo.getSkinMode() == SkinMode.MTK_BLACK){
				// Keys are matched with String.equals, so an equal string built elsewhere works as
				// well as the SkinKey constant itself. The first equal case wins, so if two
				// SkinKey constants held the same text, only the earlier case could ever be
				// reached.
				if (skinKey.equals(SkinKey.A00)) {
					// In this chain A00 is parsed from a literal rather than read from MTK_Black.
					// The same literal is used again for Z11 below, so the two keys always give
					// the same color here. Editing MTK_Black.A00 changes only the non-MTK chain.
					return Color.parseColor("#FFea4f4d");
				} else if (skinKey.equals(SkinKey.A01)) {
					// A01 likewise shares its literal with Z12 in this chain. MTK_Black.A01 is
					// read only for non-MTK products.
					return Color.parseColor("#FF34cb89");
				} else if (skinKey.equals(SkinKey.A02)) {
					// From here on, each key returns the MTK_Black field with the same name. The
					// exceptions are the literal cases and MP00 to MP03.
					return MTK_Black.A02;
				} else if (skinKey.equals(SkinKey.A03)) {
					return MTK_Black.A03;
				} else if (skinKey.equals(SkinKey.A04)) {
					return MTK_Black.A04;
				} else if (skinKey.equals(SkinKey.A05)) {
					return MTK_Black.A05;
				} else if (skinKey.equals(SkinKey.A06)) {
					return MTK_Black.A06;
				} else if (skinKey.equals(SkinKey.A07)) {
					return MTK_Black.A07;
				} else if (skinKey.equals(SkinKey.A08)) {
					return MTK_Black.A08;
				} else if (skinKey.equals(SkinKey.A09)) {
					return MTK_Black.A09;
				} else if (skinKey.equals(SkinKey.A10)) {
					return MTK_Black.A10;
				} else if (skinKey.equals(SkinKey.A11)) {
					return MTK_Black.A11;
				} else if (skinKey.equals(SkinKey.A12)) {
					return MTK_Black.A12;
				} else if (skinKey.equals(SkinKey.A13)) {
					return MTK_Black.A13;
				} else if (skinKey.equals(SkinKey.A14)) {
					return MTK_Black.A14;
				} else if (skinKey.equals(SkinKey.A15)) {
					return MTK_Black.A15;
				} else if (skinKey.equals(SkinKey.A16)) {
					return MTK_Black.A16;
				} else if (skinKey.equals(SkinKey.A17)) {
					return MTK_Black.A17;
				} else if (skinKey.equals(SkinKey.A18)) {
					return MTK_Black.A18;
				} else if (skinKey.equals(SkinKey.A19)) {
					return MTK_Black.A19;
				} else if (skinKey.equals(SkinKey.A20)) {
					return MTK_Black.A20;
				} else if (skinKey.equals(SkinKey.A21)) {
					return MTK_Black.A21;
				} else if (skinKey.equals(SkinKey.A22)) {
					return MTK_Black.A22;
				} else if (skinKey.equals(SkinKey.A23)) {
					return MTK_Black.A23;
				} else if (skinKey.equals(SkinKey.A24)) {
					return MTK_Black.A24;
				} else if (skinKey.equals(SkinKey.A25)) {
					return MTK_Black.A25;
				} else if (skinKey.equals(SkinKey.A26)) {
					return MTK_Black.A26;
				} else if (skinKey.equals(SkinKey.A27)) {
					return MTK_Black.A27;
				} else if (skinKey.equals(SkinKey.A28)) {
					return MTK_Black.A28;
				} else if (skinKey.equals(SkinKey.A29)) {
					return MTK_Black.A29;
				} else if (skinKey.equals(SkinKey.A30)) {
					return MTK_Black.A30;
				} else if (skinKey.equals(SkinKey.A31)) {
					return MTK_Black.A31;
				} else if (skinKey.equals(SkinKey.A32)) {
					return MTK_Black.A32;
				} else if (skinKey.equals(SkinKey.A33)) {
					return MTK_Black.A33;
				} else if (skinKey.equals(SkinKey.MP00)) {
					// MP00 to MP03 map to fields with descriptive names instead of same-named
					// fields. MP04 to MP06 go back to same-named fields.
					return MTK_Black.MinutePriceBarDefault;
				} else if (skinKey.equals(SkinKey.MP01)) {
					return MTK_Black.MinutePriceBarNowPrice;
				} else if (skinKey.equals(SkinKey.MP02)) {
					return MTK_Black.MinutePriceBarPressure;
				} else if (skinKey.equals(SkinKey.MP03)) {
					return MTK_Black.MinutePriceBarSupport;
				} else if (skinKey.equals(SkinKey.MP04)) {
					return MTK_Black.MP04;
				} else if (skinKey.equals(SkinKey.MP05)) {
					return MTK_Black.MP05;
				} else if (skinKey.equals(SkinKey.MP06)) {
					return MTK_Black.MP06;
				} else if (skinKey.equals(SkinKey.W00)) {
					return MTK_Black.W00;
				} else if (skinKey.equals(SkinKey.W01)) {
					return MTK_Black.W01;
				} else if (skinKey.equals(SkinKey.W02)) {
					return MTK_Black.W02;
				} else if (skinKey.equals(SkinKey.W03)) {
					return MTK_Black.W03;
				} else if (skinKey.equals(SkinKey.W04)) {
					return MTK_Black.W04;
				} else if (skinKey.equals(SkinKey.X00)) {
					return MTK_Black.X00;
				} else if (skinKey.equals(SkinKey.X01)) {
					return MTK_Black.X01;
				} else if (skinKey.equals(SkinKey.X02)) {
					return MTK_Black.X02;
				} else if (skinKey.equals(SkinKey.X03)) {
					return MTK_Black.X03;
				} else if (skinKey.equals(SkinKey.Z00)) {
					return MTK_Black.Z00;
				} else if (skinKey.equals(SkinKey.Z01)) {
					return MTK_Black.Z01;
				} else if (skinKey.equals(SkinKey.Z02)) {
					return MTK_Black.Z02;
				} else if (skinKey.equals(SkinKey.Z03)) {
					return MTK_Black.Z03;
				} else if (skinKey.equals(SkinKey.Z04)) {
					return MTK_Black.Z04;
				} else if (skinKey.equals(SkinKey.Z05)) {
					return MTK_Black.Z05;
				} else if (skinKey.equals(SkinKey.Z06)) {
					// Z06 is parsed from a literal in this chain, while the non-MTK chain reads
					// MTK_Black.Z06. The two black palettes can therefore disagree on this key.
					return Color.parseColor("#FFC1C1C1");
				}  else if (skinKey.equals(SkinKey.Z07)) {
					return MTK_Black.Z07;
				} else if (skinKey.equals(SkinKey.Z08)) {
					return MTK_Black.Z08;
				} else if (skinKey.equals(SkinKey.Z09)) {
					return MTK_Black.Z09;
				} else if (skinKey.equals(SkinKey.Z10)) {
					return MTK_Black.Z10;
				} else if (skinKey.equals(SkinKey.Z11)) {
					// Same literal as A00 above, so Z11 and A00 always match in this mode.
					return Color.parseColor("#FFea4f4d");
				} else if (skinKey.equals(SkinKey.Z12)) {
					// Same literal as A01 above, so Z12 and A01 always match in this mode.
					return Color.parseColor("#FF34cb89");
				} else if (skinKey.equals(SkinKey.Z13)) {
					return MTK_Black.Z13;
				} else if (skinKey.equals(SkinKey.Z14)) {
					return MTK_Black.Z14;
				} else if (skinKey.equals(SkinKey.Z15)) {
					return MTK_Black.Z15;
				} else if (skinKey.equals(SkinKey.Z16)) {
					return MTK_Black.Z16;
				} else if (skinKey.equals(SkinKey.Z17)) {
					return MTK_Black.Z17;
				} else if (skinKey.equals(SkinKey.Z18)) {
					return MTK_Black.Z18;
				} else if (skinKey.equals(SkinKey.Z19)) {
					return MTK_Black.Z19;
				} else if (skinKey.equals(SkinKey.wearMenuBackground)) {
					// The wear keys come last, so each is found only after every earlier equals
					// call has failed. Reordering the cases changes only how many comparisons run,
					// not the result, as long as no two keys hold equal text.
					return MTK_Black.wearMenuBackground;
				} else if (skinKey.equals(SkinKey.wearMenuTextColor)) {
					return MTK_Black.wearMenuTextColor;
				} else if (skinKey.equals(SkinKey.wearMenuTitleBackground)) {
					return MTK_Black.wearMenuTitleBackground;
				} else if (skinKey.equals(SkinKey.wearMenuTitleTextColor)) {
					return MTK_Black.wearMenuTitleTextColor;
				} else if (skinKey.equals(SkinKey.wearContentBackground)) {
					return MTK_Black.wearContentBackground;
				} else if (skinKey.equals(SkinKey.wearContentTextColor)) {
					return MTK_Black.wearContentTextColor;
				} else if (skinKey.equals(SkinKey.wearContentTitleBackground)) {
					return MTK_Black.wearContentTitleBackground;
				} else if (skinKey.equals(SkinKey.wearContentTitleTextColor)) {
					return MTK_Black.wearContentTitleTextColor;
				} else if (skinKey.equals(SkinKey.wearTextDefault)) {
					return MTK_Black.wearTextDefault;
				} else if (skinKey.equals(SkinKey.wearTextRed)) {
					return MTK_Black.wearTextRed;
				} else if (skinKey.equals(SkinKey.wearTextGreen)) {
					return MTK_Black.wearTextGreen;
				} else if (skinKey.equals(SkinKey.wearTextYellow)) {
					return MTK_Black.wearTextYellow;
				} else if (skinKey.equals(SkinKey.wearTextLightGray)) {
					return MTK_Black.wearTextLightGray;
				} else {
					// Fallback for any key not listed in the black chain, an empty string
					// included. It is the same int returned by the non-MTK fallback and by the
					// final return.
					return -16777216;
				}
			}else if(CommonInfo.getSkinMode() == SkinMode.MTK_WHITE){
				if (skinKey.equals(SkinKey.A00)) {
					// Every key in this chain returns the MTK_White field with the same name,
					// except MP00 to MP03. No literals are parsed in white mode.
					return MTK_White.A00;
				} else if (skinKey.equals(SkinKey.A01)) {
					return MTK_White.A01;
				} else if (skinKey.equals(SkinKey.A02)) {
					return MTK_White.A02;
				} else if (skinKey.equals(SkinKey.A03)) {
					return MTK_White.A03;
				} else if (skinKey.equals(SkinKey.A04)) {
					return MTK_White.A04;
				} else if (skinKey.equals(SkinKey.A05)) {
					return MTK_White.A05;
				} else if (skinKey.equals(SkinKey.A06)) {
					return MTK_White.A06;
				} else if (skinKey.equals(SkinKey.A07)) {
					return MTK_White.A07;
				} else if (skinKey.equals(SkinKey.A08)) {
					return MTK_White.A08;
				} else if (skinKey.equals(SkinKey.A09)) {
					return MTK_White.A09;
				} else if (skinKey.equals(SkinKey.A10)) {
					return MTK_White.A10;
				} else if (skinKey.equals(SkinKey.A11)) {
					return MTK_White.A11;
				} else if (skinKey.equals(SkinKey.A12)) {
					return MTK_White.A12;
				} else if (skinKey.equals(SkinKey.A13)) {
					return MTK_White.A13;
				} else if (skinKey.equals(SkinKey.A14)) {
					return MTK_White.A14;
				} else if (skinKey.equals(SkinKey.A15)) {
					return MTK_White.A15;
				} else if (skinKey.equals(SkinKey.A16)) {
					return MTK_White.A16;
				} else if (skinKey.equals(SkinKey.A17)) {
					return MTK_White.A17;
				} else if (skinKey.equals(SkinKey.A18)) {
					return MTK_White.A18;
				} else if (skinKey.equals(SkinKey.A19)) {
					return MTK_White.A19;
				} else if (skinKey.equals(SkinKey.A20)) {
					return MTK_White.A20;
				} else if (skinKey.equals(SkinKey.A21)) {
					return MTK_White.A21;
				} else if (skinKey.equals(SkinKey.A22)) {
					return MTK_White.A22;
				} else if (skinKey.equals(SkinKey.A23)) {
					return MTK_White.A23;
				} else if (skinKey.equals(SkinKey.A24)) {
					return MTK_White.A24;
				} else if (skinKey.equals(SkinKey.A25)) {
					return MTK_White.A25;
				} else if (skinKey.equals(SkinKey.A26)) {
					return MTK_White.A26;
				} else if (skinKey.equals(SkinKey.A27)) {
					return MTK_White.A27;
				} else if (skinKey.equals(SkinKey.A28)) {
					return MTK_White.A28;
				} else if (skinKey.equals(SkinKey.A29)) {
					return MTK_White.A29;
				} else if (skinKey.equals(SkinKey.A30)) {
					return MTK_White.A30;
				} else if (skinKey.equals(SkinKey.A31)) {
					return MTK_White.A31;
				} else if (skinKey.equals(SkinKey.MP00)) {
					// The A keys in this chain stop at A31. A32 and A33 have no case here, so in
					// white mode they fall through to the -1 fallback below, while both black
					// chains return MTK_Black.A32 and A33.
					return MTK_White.MinutePriceBarDefault;
				} else if (skinKey.equals(SkinKey.MP01)) {
					return MTK_White.MinutePriceBarNowPrice;
				} else if (skinKey.equals(SkinKey.MP02)) {
					return MTK_White.MinutePriceBarPressure;
				} else if (skinKey.equals(SkinKey.MP03)) {
					return MTK_White.MinutePriceBarSupport;
				} else if (skinKey.equals(SkinKey.MP04)) {
					return MTK_White.MP04;
				} else if (skinKey.equals(SkinKey.MP05)) {
					return MTK_White.MP05;
				} else if (skinKey.equals(SkinKey.MP06)) {
					return MTK_White.MP06;
				} else if (skinKey.equals(SkinKey.W00)) {
					return MTK_White.W00;
				} else if (skinKey.equals(SkinKey.W01)) {
					return MTK_White.W01;
				} else if (skinKey.equals(SkinKey.W02)) {
					return MTK_White.W02;
				} else if (skinKey.equals(SkinKey.W03)) {
					return MTK_White.W03;
				} else if (skinKey.equals(SkinKey.W04)) {
					return MTK_White.W04;
				} else if (skinKey.equals(SkinKey.X00)) {
					return MTK_White.X00;
				} else if (skinKey.equals(SkinKey.X01)) {
					return MTK_White.X01;
				} else if (skinKey.equals(SkinKey.X02)) {
					return MTK_White.X02;
				} else if (skinKey.equals(SkinKey.X03)) {
					return MTK_White.X03;
				} else if (skinKey.equals(SkinKey.Z00)) {
					return MTK_White.Z00;
				} else if (skinKey.equals(SkinKey.Z01)) {
					return MTK_White.Z01;
				} else if (skinKey.equals(SkinKey.Z02)) {
					return MTK_White.Z02;
				} else if (skinKey.equals(SkinKey.Z03)) {
					return MTK_White.Z03;
				} else if (skinKey.equals(SkinKey.Z04)) {
					return MTK_White.Z04;
				} else if (skinKey.equals(SkinKey.Z05)) {
					return MTK_White.Z05;
				} else if (skinKey.equals(SkinKey.Z06)) {
					return MTK_White.Z06;
				} else if (skinKey.equals(SkinKey.Z07)) {
					return MTK_White.Z07;
				} else if (skinKey.equals(SkinKey.Z08)) {
					return MTK_White.Z08;
				} else if (skinKey.equals(SkinKey.Z09)) {
					return MTK_White.Z09;
				} else if (skinKey.equals(SkinKey.Z10)) {
					return MTK_White.Z10;
				} else if (skinKey.equals(SkinKey.Z11)) {
					return MTK_White.Z11;
				} else if (skinKey.equals(SkinKey.Z12)) {
					return MTK_White.Z12;
				} else if (skinKey.equals(SkinKey.Z13)) {
					return MTK_White.Z13;
				} else if (skinKey.equals(SkinKey.Z14)) {
					return MTK_White.Z14;
				} else if (skinKey.equals(SkinKey.Z15)) {
					return MTK_White.Z15;
				} else if (skinKey.equals(SkinKey.Z16)) {
					return MTK_White.Z16;
				} else if (skinKey.equals(SkinKey.Z17)) {
					return MTK_White.Z17;
				} else if (skinKey.equals(SkinKey.Z18)) {
					return MTK_White.Z18;
				} else if (skinKey.equals(SkinKey.Z19)) {
					return MTK_White.Z19;
				} else if (skinKey.equals(SkinKey.wearMenuBackground)) {
					return MTK_White.wearMenuBackground;
				} else if (skinKey.equals(SkinKey.wearMenuTextColor)) {
					return MTK_White.wearMenuTextColor;
				} else if (skinKey.equals(SkinKey.wearMenuTitleBackground)) {
					return MTK_White.wearMenuTitleBackground;
				} else if (skinKey.equals(SkinKey.wearMenuTitleTextColor)) {
					return MTK_White.wearMenuTitleTextColor;
				} else if (skinKey.equals(SkinKey.wearContentBackground)) {
					return MTK_White.wearContentBackground;
				} else if (skinKey.equals(SkinKey.wearContentTextColor)) {
					return MTK_White.wearContentTextColor;
				} else if (skinKey.equals(SkinKey.wearContentTitleBackground)) {
					return MTK_White.wearContentTitleBackground;
				} else if (skinKey.equals(SkinKey.wearContentTitleTextColor)) {
					return MTK_White.wearContentTitleTextColor;
				} else if (skinKey.equals(SkinKey.wearTextDefault)) {
					return MTK_White.wearTextDefault;
				} else if (skinKey.equals(SkinKey.wearTextRed)) {
					return MTK_White.wearTextRed;
				} else if (skinKey.equals(SkinKey.wearTextGreen)) {
					return MTK_White.wearTextGreen;
				} else if (skinKey.equals(SkinKey.wearTextYellow)) {
					return MTK_White.wearTextYellow;
				} else if (skinKey.equals(SkinKey.wearTextLightGray)) {
					return MTK_White.wearTextLightGray;
				} else {
					// Fallback for unknown keys in white mode. It differs from the black
					// fallbacks, so the same unmatched key yields different ints depending on the
					// mode. For example, SkinKey.A32 returns -1 under MTK_WHITE but MTK_Black.A32
					// under MTK_BLACK.
					return -1;
				}
			}else{
				// Reached when the mode equals neither MTK constant. Nothing is returned here:
				// control leaves the if chain and ends at the final return. The error message is
				// logged only when DEBUG is true.
				if (DEBUG) {
					Log.e(TAG, "不屬於任何主題，請重新設定或新增SkinMode，請參閱SkinMode.class");
				}
			}
		}else{
			// 非 MTK 產品一律使用黑色主題的顏色
			if (skinKey.equals(SkinKey.A00)) {
				// This chain never reads getSkinMode(), so a non-MTK product gets these values
				// even when the mode is MTK_WHITE. Unlike the MTK black chain, A00 and A01 come
				// from MTK_Black fields here.
				return MTK_Black.A00;
			} else if (skinKey.equals(SkinKey.A01)) {
				return MTK_Black.A01;
			} else if (skinKey.equals(SkinKey.A02)) {
				return MTK_Black.A02;
			} else if (skinKey.equals(SkinKey.A03)) {
				return MTK_Black.A03;
			} else if (skinKey.equals(SkinKey.A04)) {
				return MTK_Black.A04;
			} else if (skinKey.equals(SkinKey.A05)) {
				return MTK_Black.A05;
			} else if (skinKey.equals(SkinKey.A06)) {
				return MTK_Black.A06;
			} else if (skinKey.equals(SkinKey.A07)) {
				return MTK_Black.A07;
			} else if (skinKey.equals(SkinKey.A08)) {
				return MTK_Black.A08;
			} else if (skinKey.equals(SkinKey.A09)) {
				return MTK_Black.A09;
			} else if (skinKey.equals(SkinKey.A10)) {
				return MTK_Black.A10;
			} else if (skinKey.equals(SkinKey.A11)) {
				return MTK_Black.A11;
			} else if (skinKey.equals(SkinKey.A12)) {
				return MTK_Black.A12;
			} else if (skinKey.equals(SkinKey.A13)) {
				return MTK_Black.A13;
			} else if (skinKey.equals(SkinKey.A14)) {
				return MTK_Black.A14;
			} else if (skinKey.equals(SkinKey.A15)) {
				return MTK_Black.A15;
			} else if (skinKey.equals(SkinKey.A16)) {
				return MTK_Black.A16;
			} else if (skinKey.equals(SkinKey.A17)) {
				return MTK_Black.A17;
			} else if (skinKey.equals(SkinKey.A18)) {
				return MTK_Black.A18;
			} else if (skinKey.equals(SkinKey.A19)) {
				return MTK_Black.A19;
			} else if (skinKey.equals(SkinKey.A20)) {
				return MTK_Black.A20;
			} else if (skinKey.equals(SkinKey.A21)) {
				return MTK_Black.A21;
			} else if (skinKey.equals(SkinKey.A22)) {
				return MTK_Black.A22;
			} else if (skinKey.equals(SkinKey.A23)) {
				return MTK_Black.A23;
			} else if (skinKey.equals(SkinKey.A24)) {
				return MTK_Black.A24;
			} else if (skinKey.equals(SkinKey.A25)) {
				return MTK_Black.A25;
			} else if (skinKey.equals(SkinKey.A26)) {
				return MTK_Black.A26;
			} else if (skinKey.equals(SkinKey.A27)) {
				return MTK_Black.A27;
			} else if (skinKey.equals(SkinKey.A28)) {
				return MTK_Black.A28;
			} else if (skinKey.equals(SkinKey.A29)) {
				return MTK_Black.A29;
			} else if (skinKey.equals(SkinKey.A30)) {
				return MTK_Black.A30;
			} else if (skinKey.equals(SkinKey.A31)) {
				return MTK_Black.A31;
			} else if (skinKey.equals(SkinKey.A32)) {
				// A32 and A33 have cases here, as they do in the MTK black chain.
				return MTK_Black.A32;
			} else if (skinKey.equals(SkinKey.A33)) {
				return MTK_Black.A33;
			} else if (skinKey.equals(SkinKey.MP00)) {
				return MTK_Black.MinutePriceBarDefault;
			} else if (skinKey.equals(SkinKey.MP01)) {
				return MTK_Black.MinutePriceBarNowPrice;
			} else if (skinKey.equals(SkinKey.MP02)) {
				return MTK_Black.MinutePriceBarPressure;
			} else if (skinKey.equals(SkinKey.MP03)) {
				return MTK_Black.MinutePriceBarSupport;
			} else if (skinKey.equals(SkinKey.MP04)) {
				return MTK_Black.MP04;
			} else if (skinKey.equals(SkinKey.MP05)) {
				return MTK_Black.MP05;
			} else if (skinKey.equals(SkinKey.MP06)) {
				return MTK_Black.MP06;
			} else if (skinKey.equals(SkinKey.W00)) {
				return MTK_Black.W00;
			} else if (skinKey.equals(SkinKey.W01)) {
				return MTK_Black.W01;
			} else if (skinKey.equals(SkinKey.W02)) {
				return MTK_Black.W02;
			} else if (skinKey.equals(SkinKey.W03)) {
				return MTK_Black.W03;
			} else if (skinKey.equals(SkinKey.W04)) {
				return MTK_Black.W04;
			} else if (skinKey.equals(SkinKey.X00)) {
				return MTK_Black.X00;
			} else if (skinKey.equals(SkinKey.X01)) {
				return MTK_Black.X01;
			} else if (skinKey.equals(SkinKey.X02)) {
				return MTK_Black.X02;
			} else if (skinKey.equals(SkinKey.X03)) {
				return MTK_Black.X03;
			} else if (skinKey.equals(SkinKey.Z00)) {
				return MTK_Black.Z00;
			} else if (skinKey.equals(SkinKey.Z01)) {
				return MTK_Black.Z01;
			} else if (skinKey.equals(SkinKey.Z02)) {
				return MTK_Black.Z02;
			} else if (skinKey.equals(SkinKey.Z03)) {
				return MTK_Black.Z03;
			} else if (skinKey.equals(SkinKey.Z04)) {
				return MTK_Black.Z04;
			} else if (skinKey.equals(SkinKey.Z05)) {
				return MTK_Black.Z05;
			} else if (skinKey.equals(SkinKey.Z06)) {
				// Z06, and below it Z11 and Z12, come from MTK_Black fields here, whereas the MTK
				// black chain parses literals for these keys.
				return MTK_Black.Z06;
			} else if (skinKey.equals(SkinKey.Z07)) {
				return MTK_Black.Z07;
			} else if (skinKey.equals(SkinKey.Z08)) {
				return MTK_Black.Z08;
			} else if (skinKey.equals(SkinKey.Z09)) {
				return MTK_Black.Z09;
			} else if (skinKey.equals(SkinKey.Z10)) {
				return MTK_Black.Z10;
			} else if (skinKey.equals(SkinKey.Z11)) {
				return MTK_Black.Z11;
			} else if (skinKey.equals(SkinKey.Z12)) {
				return MTK_Black.Z12;
			} else if (skinKey.equals(SkinKey.Z13)) {
				return MTK_Black.Z13;
			} else if (skinKey.equals(SkinKey.Z14)) {
				return MTK_Black.Z14;
			} else if (skinKey.equals(SkinKey.Z15)) {
				return MTK_Black.Z15;
			} else if (skinKey.equals(SkinKey.Z16)) {
				return MTK_Black.Z16;
			} else if (skinKey.equals(SkinKey.Z17)) {
				return MTK_Black.Z17;
			} else if (skinKey.equals(SkinKey.Z18)) {
				return MTK_Black.Z18;
			} else if (skinKey.equals(SkinKey.Z19)) {
				return MTK_Black.Z19;
			} else if (skinKey.equals(SkinKey.wearMenuBackground)) {
				return MTK_Black.wearMenuBackground;
			} else if (skinKey.equals(SkinKey.wearMenuTextColor)) {
				return MTK_Black.wearMenuTextColor;
			} else if (skinKey.equals(SkinKey.wearMenuTitleBackground)) {
				return MTK_Black.wearMenuTitleBackground;
			} else if (skinKey.equals(SkinKey.wearMenuTitleTextColor)) {
				return MTK_Black.wearMenuTitleTextColor;
			} else if (skinKey.equals(SkinKey.wearContentBackground)) {
				return MTK_Black.wearContentBackground;
			} else if (skinKey.equals(SkinKey.wearContentTextColor)) {
				return MTK_Black.wearContentTextColor;
			} else if (skinKey.equals(SkinKey.wearContentTitleBackground)) {
				return MTK_Black.wearContentTitleBackground;
			} else if (skinKey.equals(SkinKey.wearContentTitleTextColor)) {
				return MTK_Black.wearContentTitleTextColor;
			} else if (skinKey.equals(SkinKey.wearTextDefault)) {
				return MTK_Black.wearTextDefault;
			} else if (skinKey.equals(SkinKey.wearTextRed)) {
				return MTK_Black.wearTextRed;
			} else if (skinKey.equals(SkinKey.wearTextGreen)) {
				return MTK_Black.wearTextGreen;
			} else if (skinKey.equals(SkinKey.wearTextYellow)) {
				return MTK_Black.wearTextYellow;
			} else if (skinKey.equals(SkinKey.wearTextLightGray)) {
				return MTK_Black.wearTextLightGray;
			} else {
				// Fallback for unknown keys from non-MTK products. It equals the MTK black
				// fallback, so an unmatched key gives the same int on both black paths.
				return -16777216;
			}
		}
		
		// Reached only from the unmatched-mode branch, because every other path returns inside its
		// chain. The product id must be null or start with ProductID.MTK, and the mode must be
		// neither MTK constant, for control to arrive here.
		return -16777216;
	}
}
