/*
 * Turns raw quote fields from strings into display strings: volumes and amounts shortened with the
 * Chinese 万 and 亿 units, prices rebuilt from scaled integers, and changes, change rates and
 * turnover rates with fixed decimals. Per-market scaling comes from MarketInfo. The entry for the
 * market code is read first, and an entry for market code plus subtype overrides it wherever its
 * value is positive. Missing or unusable input yields a placeholder, either '一' or '-' depending
 * on the method, instead of a number. Numeric text is parsed with Float or Double, so input that
 * is neither numeric nor one of the checked placeholders makes those parsers throw.
 */
package com.drateto.core.util;

import com.drateto.core.MarketInfo;
import com.drateto.core.MarketInfoItem;

public class FormatUtility {

    /**
     * Market codes are kept as strings. HUA has the same value as SHENA1 and HUB the same as
     * SHENB, so a code equal to one also equals the other.
     */
    public static final String SHENA1 = "1001";
    public static final String SHENA2 = "1003";
    public static final String SHENA3 = "1004";
    public static final String SHENB = "1002";

    public static final String ALL_INDEX = "1400";
    public static final String HK = "1010";
    public static final String HUA = "1001";
    public static final String HUB = "1002";
    public static final String FUND = "1100";
    public static final String DERIVATE = "1503";
    public static final String OPTION = "3002";
    public static final String BOND = "1300";

    //transfer volume(unit)
    public static String formatVolume(String volume, String marketcode, String subtype)
    {
        // A value starting with '0' counts as empty, which also covers '0' itself. The placeholder
        // returned is '一', not '-'.
        if (volume == null || volume.length()<=0 || volume.indexOf("0")==0 || marketcode == null || subtype == null)
            return "一";
        int unit = 0;
        MarketInfoItem item = MarketInfo.get(marketcode);
        if (item != null) {
            unit = item.unit;
        }
        // The subtype entry replaces the unit only when its unit is positive; otherwise the
        // market-wide unit stays.
        item = MarketInfo.get(marketcode + subtype);
        if (item != null && item.unit > 0) {
            unit = item.unit;
        }

        long tmp = 0;
        if (volume != null && !volume.equals("-")) {
            // Dividing by the unit and casting to long drops the fraction: volume '1234500' with
            // unit 100 gives 12345, which the step below renders as '1.23万'. A volume of '-' skips
            // this step and shows as '0'.
            tmp = (long) (Double.parseDouble(volume) / unit);
        }

        StringBuilder sb = new StringBuilder(Long.toString(tmp));

        return formatChineseUnitWithValue(sb);
    }

    /**
     * Sets the fraction of a decimal volume string to exactly suffixRetainLen digits by padding
     * with zeros or cutting, without rounding. With suffixRetainLen 2, '12.3' becomes '12.30' and
     * '12.345' becomes '12.34'.
     */
    public static String formatVolumeK(String volume, String marketcode, String subtype)
    {
        if (volume == null || volume.length()<=0 || marketcode == null || subtype == null)
            return "一";
        int driftLen = 0;
        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(marketcode);
        if (item != null) {
            driftLen = item.driftLen;
            suffixRetainLen = item.suffixRetainLen;
        }
        item = MarketInfo.get(marketcode + subtype);
        if (item != null) {
            if (item.driftLen > 0) {
                driftLen = item.driftLen;
            }
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }

        if(!volume.contains(".")){
            volume = volume + ".0";
        }

        // strBeforePoint keeps the point itself, so only the fraction part is resized below.
        String strBeforePoint = volume.substring(0, volume.indexOf(".")+1);
        String strAfterPoint = volume.substring(volume.indexOf(".")+1, volume.length());
        if(suffixRetainLen != strAfterPoint.length()){
            if(suffixRetainLen>strAfterPoint.length()){
                while(strAfterPoint.length()<suffixRetainLen){
                    strAfterPoint = strAfterPoint + "0";
                }
            }else if(suffixRetainLen<strAfterPoint.length()){
                strAfterPoint = strAfterPoint.substring(0,suffixRetainLen);
            }
        }

        return strBeforePoint + strAfterPoint;

    }

    //transfer volume unit(gu)
    public static String formatGu(String gu)
    {
        // Uses the same leading-zero rule as formatVolume, but the count is shortened as given,
        // with no unit division.
        if (gu == null || gu.length()<=0 || gu.indexOf("0")==0)
            return "一";

        StringBuilder sb = new StringBuilder(gu);

        return formatChineseUnitWithValue(sb);
    }

    /**
     * Shortens a plain digit string according to its length and cuts the dropped digits, never
     * rounding them. Traced: 12345 gives '1.23万', 123456 '12.34万', 1234567 '123万', 12345678
     * '1234万', 123456789 '12345万', 1234567890 '12.34亿', 12345678901 '123.4亿' and 123456789012
     * '1234亿'. Strings of up to four characters come back unchanged. Any sign or point would count
     * toward the length, so the input should be digits only.
     */
    public static String formatChineseUnitWithValue(StringBuilder sb)
    {
        int tmpLen = sb.length();

        if (tmpLen > 11) //1000億
        {
            sb.setLength(tmpLen - 8);
            return sb.append("亿").toString();
        }
        else if (tmpLen > 10) //100億
        {
            sb.setLength(tmpLen - 7);
            sb.insert(sb.length() - 1, ".");
            return sb.append("亿").toString();
        }
        else if (tmpLen > 9) //10億
        {
            sb.setLength(tmpLen - 6);
            sb.insert(sb.length() - 2, ".");
            return sb.append("亿").toString();
        }
        else if (tmpLen > 8) //1億
        {
            sb.setLength(tmpLen - 4);
            return sb.append("万").toString();
        }
        else if (tmpLen > 7) //1000万
        {
            sb.setLength(tmpLen - 4);
            return sb.append("万").toString();
        }
        else if (tmpLen > 6) //100万
        {
            sb.setLength(tmpLen - 4);
            return sb.append("万").toString();
        }
        else if (tmpLen > 5) //10万
        {
            sb.setLength(tmpLen - 2);
            sb.insert(sb.length() - 2, ".");
            return sb.append("万").toString();
        }
        else if (tmpLen > 4) //1萬
        {
            sb.setLength(tmpLen - 2);
            sb.insert(sb.length() - 2, ".");
            return sb.append("万").toString();
        }
        else
        {
            return sb.toString();
        }
    }

    public static String formatAmount(String amount)
    {
        if (amount == null || amount.length()<=0 || amount.indexOf("0")==0)
            return "一";

        StringBuilder sb = new StringBuilder(amount);

        return formatChineseAmountWithValue(sb);
    }

    /**
     * Uses the same length-based cutting as formatChineseUnitWithValue but keeps more decimals
     * below ten digits. Traced: 12345 gives '1.234万', 1234567 '123.4万', 12345678 '1234万' and
     * 123456789 '1.23亿'. Six digits and ten or more digits match formatChineseUnitWithValue.
     */
    public static String formatChineseAmountWithValue(StringBuilder sb)
    {
        int tmpLen = sb.length();

        if (tmpLen > 11) //1000億
        {
            sb.setLength(tmpLen - 8);
            return sb.append("亿").toString();
        }
        else if (tmpLen > 10) //100億
        {
            sb.setLength(tmpLen - 7);
            sb.insert(sb.length() - 1, ".");
            return sb.append("亿").toString();
        }
        else if (tmpLen > 9) //10億
        {
            sb.setLength(tmpLen - 6);
            sb.insert(sb.length() - 2, ".");
            return sb.append("亿").toString();
        }
        else if (tmpLen > 8) //1億
        {
            sb.setLength(tmpLen - 6);
            sb.insert(sb.length() - 2, ".");
            return sb.append("亿").toString();
        }
        else if (tmpLen > 7) //1000万
        {
            sb.setLength(tmpLen - 4);
            return sb.append("万").toString();
        }
        else if (tmpLen > 6) //100万
        {
            sb.setLength(tmpLen - 3);
            sb.insert(sb.length() - 1, ".");
            return sb.append("万").toString();
        }
        else if (tmpLen > 5) //10万
        {
            sb.setLength(tmpLen - 2);
            sb.insert(sb.length() - 2, ".");
            return sb.append("万").toString();
        }
        else if (tmpLen > 4) //1萬
        {
            sb.setLength(tmpLen - 1);
            sb.insert(sb.length() - 3, ".");
            return sb.append("万").toString();
        }
        else
        {
            return sb.toString();
        }
    }

    /**
     * price is an integer string scaled by 10 to the power driftLen. '-' is returned for a zero or
     * empty price, or for a null market code or subtype.
     */
    public static String formatPrice(String price, String marketcode, String subtype)
    {
        if (!isZero(price) && marketcode != null && subtype != null)
        {
            int driftLen = 0;
            int suffixRetainLen = 0;
            MarketInfoItem item = MarketInfo.get(marketcode);
            if (item != null) {
                driftLen = item.driftLen;
                suffixRetainLen = item.suffixRetainLen;
            }
            item = MarketInfo.get(marketcode + subtype);
            if (item != null) {
                if (item.driftLen > 0) {
                    driftLen = item.driftLen;
                }
                if (item.suffixRetainLen > 0) {
                    suffixRetainLen = item.suffixRetainLen;
                }
            }
            return formatPrice(price, driftLen, suffixRetainLen);
        }
        else
        {
            return "-";
        }
    }

    /**
     * Puts the point driftLen digits from the right, padding with leading zeros when there are
     * fewer digits, then fixes the fraction to suffixRetainLen digits. Traced: '-1234' with
     * driftLen 3 and suffixRetainLen 2 strips the sign, makes '1.234', finds one digit too many,
     * formats it with %.2f to '1.23' and restores the sign, giving '-1.23'. '5' with driftLen 3
     * and suffixRetainLen 3 becomes '0.005'.
     */
    private static String formatPrice(String price, int driftLen, int suffixRetainLen)
    {

        StringBuffer sb = new StringBuffer(price);

        String sign = null;
        if (sb.indexOf("-") == 0 || sb.indexOf("+")==0)
        {
            sign = sb.substring(0, 1);
            sb.deleteCharAt(0);
        }

        int pointCount = 0;
        if (sb.length() > driftLen)
        {
            int pointPosition = sb.length() - driftLen;
            sb.insert(pointPosition, ".");
            // pointCount is the number of fraction digits beyond suffixRetainLen; a negative value
            // means zeros must be appended.
            pointCount = sb.length() - (pointPosition + 1) - suffixRetainLen;
        }
        else  if(sb.length() < driftLen){
            while(sb.length() < driftLen){
                sb.insert(0, "0");
            }

            sb.insert(0, "0.");
            pointCount = sb.length() - 2 - suffixRetainLen;
        }
        else
        {
            sb.insert(0, "0.");
            pointCount = sb.length() - 2 - suffixRetainLen;
        }

        if (pointCount > 0)
        {
            String formatFloat = "%." + suffixRetainLen + "f";
            // Extra digits are rounded by the %.Nf format here rather than cut.
            sb = new StringBuffer(String.format(formatFloat, Float.parseFloat(sb.toString())));
        } else{
            if (pointCount < 0){
                pointCount = pointCount * (-1);
                while(pointCount > 0){
                    sb.insert(sb.length(), "0");
                    pointCount--;
                }
            }
        }

        if(sign != null){
            sb.insert(0, sign);
        }

        return sb.toString();
    }

    /**
     * A leading sign is stripped before parsing, and the rest must parse as a float or
     * Float.parseFloat throws NumberFormatException. For example, '-0.00' counts as zero and
     * '+0.01' does not.
     */
    public static boolean isZero(String value)
    {
        if (value == null || value.length() == 0)
            return true;

        String tmp = value;
        if (value.indexOf("-") == 0 || value.indexOf("+") == 0)
        {
            tmp = value.substring(1);
        }

        if (Float.parseFloat(tmp) != 0)
            return false;
        else
            return true;
    }

    /**
     * Gives str exactly suffixLen fraction digits. Padding turns '7' into '7.00' with 2 and '3.1'
     * into '3.100' with 3, while float rounding turns '3.14159' into '3.14' with 2. A null or
     * empty str, or a suffixLen of 0 or less, returns str as it is.
     */
    public static String formatSuffixLen(String str,int suffixLen)
    {
        if(str!=null && str.length() > 0 && suffixLen > 0){
            StringBuilder sb = new StringBuilder(str);

            int posOfPoint = sb.indexOf(".");

            if(posOfPoint ==-1){
                sb.append(".");
                for(int i=0;i<suffixLen;i++){
                    sb.append("0");
                }
            }
            else{
                int OrigSuffixLen = sb.length()-posOfPoint-1;
                if(OrigSuffixLen > suffixLen){
                    String formatFloat = "%." + suffixLen + "f";
                    sb = new StringBuilder(String.format(formatFloat, Float.parseFloat(sb.toString())));
                }else{
                    int zeroCount = suffixLen-OrigSuffixLen;
                    for(int i=0;i<zeroCount;i++){
                        sb.append("0");
                    }
                }
            }
            str = sb.toString();
        }
        else{
            return str;
        }
        return str;
    }

    /**
     * prePrice is a decimal string, while price is already scaled by 10 to the power driftLen.
     * prePrice is scaled the same way and rounded, then the absolute difference goes through
     * formatPrice. With driftLen 2 and suffixRetainLen 2, prePrice '12.34' becomes 1234, price
     * '1200' leaves 34, and the result is '0.34'. The sign of the change is dropped.
     */
    public static String formatChange(String prePrice, String price, String marketcode, String subtype)
    {
        if (isZero(prePrice) || isZero(price) || marketcode ==null || subtype ==null)
            return "-";

        int driftLen = 0;
        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(marketcode);
        if (item != null) {
            driftLen = item.driftLen;
            suffixRetainLen = item.suffixRetainLen;
        }
        item = MarketInfo.get(marketcode + subtype);
        if (item != null) {
            if (item.driftLen > 0) {
                driftLen = item.driftLen;
            }
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }

        Float fpre = Float.parseFloat(prePrice) * ((int) Math.pow(10, driftLen));
        int ipre = Math.round(fpre);

        String result;
        int iresult = ipre - Integer.parseInt(price);

        result = Integer.toString(Math.abs(iresult));

        return formatPrice(result, driftLen, suffixRetainLen);
    }

    /**
     * Computes change / prePrice × 100 with two decimals and keeps its sign: change '0.5' with
     * prePrice '10' gives '5.00'.
     */
    public static String formatChangeRate(String prePrice, String change, String marketcode, String subtype)
    {
        if (prePrice ==null || change ==null || marketcode ==null || subtype ==null)
            return "一";

        int driftLen = 0;
        int suffixRetainLen = 0;
        MarketInfoItem item = MarketInfo.get(marketcode);
        if (item != null) {
            driftLen = item.driftLen;
            suffixRetainLen = item.suffixRetainLen;
        }
        item = MarketInfo.get(marketcode + subtype);
        if (item != null) {
            if (item.driftLen > 0) {
                driftLen = item.driftLen;
            }
            if (item.suffixRetainLen > 0) {
                suffixRetainLen = item.suffixRetainLen;
            }
        }



        float changeRate = (Float.parseFloat(change) / Float.parseFloat(prePrice)) * 100;

        String str = String.format("%.2f", changeRate);

        // pointCount is the number of digits after the point; the two branches pad the string to
        // two fraction digits when fewer are present.
        int pointCount = str.length() - str.indexOf(".") -1;
        if(pointCount<2 && pointCount>=1){
            str+="0";
        }else if(pointCount<1 && pointCount>=0){
            str+=".00";
        }

        return str;

    }

    /**
     * prePrice and price are plain decimals here, not scaled. The difference is shown without its
     * minus sign; for example, '10.50' and '10.25' give '0.25'.
     */
    public static String formatDayChange(String prePrice, String price, String marketcode, String subtype)
    {
        if (isZero(prePrice) || isZero(price) || marketcode ==null || subtype ==null)
            return "一";

        Float fpre = Float.parseFloat(prePrice) -  Float.parseFloat(price);

        String str = String.format("%.2f", fpre);

        int pointCount = str.length() - str.indexOf(".") -1;
        if(pointCount<2 && pointCount>=1){
            str+="0";
        }else if(pointCount<1 && pointCount>=0){
            str+=".00";
        }
        str = str.replace("-", "");
        return str;
    }
    /**
     * Computes (price − prePrice) / prePrice × 100 with two decimals and no sign. prePrice '10'
     * with price '9.5' gives '5.00', the same as a rise to '10.5'.
     */
    public static String formatDayChangeRate(String prePrice, String price, String marketcode, String subtype)
    {
        if (isZero(prePrice) || isZero(price) || marketcode ==null || subtype ==null)
            return "一";

        Float fpre = (Float.parseFloat(price) -  Float.parseFloat(prePrice)) / Float.parseFloat(prePrice);
        fpre = fpre * 100;

        String str = String.format("%.2f", fpre);

        int pointCount = str.length() - str.indexOf(".") - 1;
        if (pointCount < 2 && pointCount >= 1) {
            str += "0";
        } else if (pointCount < 1 && pointCount >= 0) {
            str += ".00";
        }

        str = str.replace("-", "");
        return str;
    }

    /********************************
     * 計算換手率
     ********************************/
    public static String formatDayChangeHand(String vol, String totalVol, String marketcode, String subtype)
    {
        // A zero or empty vol or totalVol returns '一', which also keeps totalVol from being a zero
        // divisor.
        if (isZero(vol) || isZero(totalVol) || marketcode ==null || subtype ==null)
            return "一";

        //////////////////////////////////////////////////
        //  換手率 = [成交量(股) / 流通股數(股)]*100
        //////////////////////////////////////////////////

        Float fpre = ((Float.parseFloat(vol)) / Float.parseFloat(totalVol)) * 100;

        String str;
        // A rate below 1 keeps a third decimal: vol 500 of totalVol 100000 gives '0.500', while
        // 2500 of 100000 gives '2.50'.
        if (fpre >= 1) {
            str = String.format("%.2f", fpre);
        } else {
            str = String.format("%.3f", fpre);
        }

        int pointCount = str.length() - str.indexOf(".") - 1;
        if(pointCount<2 && pointCount>=1){
            str+="0";
        }else if(pointCount<1 && pointCount>=0){
            str+=".00";
        }

        str = str.replace("-", "");
        return str;
    }
}
