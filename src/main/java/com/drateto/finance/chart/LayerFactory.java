/*
 * Turns an integer layer id into a fresh object: newParam builds the parameter holder for a
 * technical formula and newChart builds the formula layer itself, each by a switch over the
 * LayerId constants of the imported classes. The two methods share no state and need no call
 * order, and every match allocates a new instance with a no-argument constructor. An id that
 * newChart knows may have no parameter class, so a caller pairing the two can get a layer from
 * newChart and null from newParam. An id with no case yields null from either method.
 */
package com.drateto.finance.chart;

import com.drateto.finance.chart.after.BearishDeal;
import com.drateto.finance.chart.after.BearishIO;
import com.drateto.finance.chart.after.BearishRate;
import com.drateto.finance.chart.after.BearishRemain;
import com.drateto.finance.chart.after.BullishDeal;
import com.drateto.finance.chart.after.BullishIO;
import com.drateto.finance.chart.after.BullishRate;
import com.drateto.finance.chart.after.BullishRemain;
import com.drateto.finance.chart.after.DayTradingAmount;
import com.drateto.finance.chart.after.DayTradingRate;
import com.drateto.finance.chart.after.DealersDeal;
import com.drateto.finance.chart.after.DealersIO;
import com.drateto.finance.chart.after.ForeignDeal;
import com.drateto.finance.chart.after.ForeignIO;
import com.drateto.finance.chart.after.FuturesAmount;
import com.drateto.finance.chart.after.FuturesOpen;
import com.drateto.finance.chart.after.InvestmentDeal;
import com.drateto.finance.chart.after.InvestmentIO;
import com.drateto.finance.chart.after.LegalDeal;
import com.drateto.finance.chart.after.LegalFutures;
import com.drateto.finance.chart.after.LegalIO;
import com.drateto.finance.chart.after.MonthlyIncome;
import com.drateto.finance.chart.after.MonthlyIncrease;
import com.drateto.finance.chart.after.OptionAmount;
import com.drateto.finance.chart.after.OptionOpen;
import com.drateto.finance.chart.after.TotalOpen;
import com.drateto.finance.chart.after.TotalRate;
import com.drateto.finance.chart.after.YearlyIncrease;
import com.drateto.finance.chart.formula.AD;
import com.drateto.finance.chart.formula.AR;
import com.drateto.finance.chart.formula.BBI;
import com.drateto.finance.chart.formula.BBand;
import com.drateto.finance.chart.formula.BIAS;
import com.drateto.finance.chart.formula.BR;
import com.drateto.finance.chart.formula.CCI;
import com.drateto.finance.chart.formula.CDP;
import com.drateto.finance.chart.formula.Candlestick;
import com.drateto.finance.chart.formula.CloseLine;
import com.drateto.finance.chart.formula.DMI;
import com.drateto.finance.chart.formula.EOM;
import com.drateto.finance.chart.formula.KD;
import com.drateto.finance.chart.formula.KDJ;
import com.drateto.finance.chart.formula.MACD;
import com.drateto.finance.chart.formula.MTM;
import com.drateto.finance.chart.formula.NVI;
import com.drateto.finance.chart.formula.OBV;
import com.drateto.finance.chart.formula.OHLC;
import com.drateto.finance.chart.formula.PSY;
import com.drateto.finance.chart.formula.PVI;
import com.drateto.finance.chart.formula.Param;
import com.drateto.finance.chart.formula.ParamAR;
import com.drateto.finance.chart.formula.ParamBBI;
import com.drateto.finance.chart.formula.ParamBBand;
import com.drateto.finance.chart.formula.ParamBIAS;
import com.drateto.finance.chart.formula.ParamBR;
import com.drateto.finance.chart.formula.ParamDMI;
import com.drateto.finance.chart.formula.ParamEOM;
import com.drateto.finance.chart.formula.ParamKD;
import com.drateto.finance.chart.formula.ParamKDJ;
import com.drateto.finance.chart.formula.ParamMACD;
import com.drateto.finance.chart.formula.ParamMTM;
import com.drateto.finance.chart.formula.ParamPSY;
import com.drateto.finance.chart.formula.ParamRSI;
import com.drateto.finance.chart.formula.ParamSAR;
import com.drateto.finance.chart.formula.ParamSMA;
import com.drateto.finance.chart.formula.ParamVR;
import com.drateto.finance.chart.formula.ParamVolume;
import com.drateto.finance.chart.formula.ParamWMSR;
import com.drateto.finance.chart.formula.ROC;
import com.drateto.finance.chart.formula.RSI;
import com.drateto.finance.chart.formula.SAR;
import com.drateto.finance.chart.formula.SMA;
import com.drateto.finance.chart.formula.TechFormula;
import com.drateto.finance.chart.formula.VAO;
import com.drateto.finance.chart.formula.VR;
import com.drateto.finance.chart.formula.Volume;
import com.drateto.finance.chart.formula.WC;
import com.drateto.finance.chart.formula.WMSR;

/**
 * Has no fields; both factories are static and depend only on their argument.
 */
public class LayerFactory
{
    /**
     * Returns a new parameter object for the eighteen ids handled below and null for every other
     * id, including valid newChart ids such as Candlestick.LayerId or CCI.LayerId and every id of
     * the after package layers, so the result must be null-checked.
     */
    public static final Param newParam(int LayerId)
    {

        // Stays null when no case matches, because the switch has no default branch.
        Param param = null;

        // Java requires each case label to be a compile-time constant with a value distinct within
        // the switch, so two classes sharing a LayerId would stop this file from compiling.
        switch (LayerId)
        {
            // Each parameter class is built with its no-argument constructor, so the object starts
            // with whatever defaults that class sets.
            case SMA.LayerId:
                param = new ParamSMA();
                break;
            case BBand.LayerId:
                param = new ParamBBand();
                break;
            case SAR.LayerId:
                param = new ParamSAR();
                break;
            case EOM.LayerId:
                param = new ParamEOM();
                break;
            case Volume.LayerId:
                param = new ParamVolume();
                break;
            case KD.LayerId:
                param = new ParamKD();
                break;
            case KDJ.LayerId:
                param = new ParamKDJ();
                break;
            case MACD.LayerId:
                param = new ParamMACD();
                break;
            case RSI.LayerId:
                param = new ParamRSI();
                break;
            case DMI.LayerId:
                param = new ParamDMI();
                break;
            case BIAS.LayerId:
                param = new ParamBIAS();
                break;
            case PSY.LayerId:
                param = new ParamPSY();
                break;
            case WMSR.LayerId:
                param = new ParamWMSR();
                break;
            case MTM.LayerId:
                param = new ParamMTM();
                break;
            case BBI.LayerId:
                param = new ParamBBI();
                break;
            case AR.LayerId:
                param = new ParamAR();
                break;
            case BR.LayerId:
                param = new ParamBR();
                break;
            case VR.LayerId:
                param = new ParamVR();
                break;
        }

        // For example, newParam(Candlestick.LayerId) matches no case and returns null, while
        // newChart(Candlestick.LayerId) returns a Candlestick.
        return param;
    }

    /**
     * Returns a new layer for any of 58 ids, 30 from the formula package and 28 from the after
     * package, all stored as TechFormula, which each class must extend or implement for this to
     * compile. Unknown ids return null rather than throwing. Each call creates a new object, so
     * two calls with the same id never hand out the same layer.
     */
    public static final TechFormula newChart(int LayerId)
    {

        // Remains null for an unmatched id, since there is no default branch and no exception.
        TechFormula layer = null;

        switch (LayerId)
        {
            // Candlestick, OHLC and CloseLine come first and none of them has a case in newParam.
            case Candlestick.LayerId:
                layer = new Candlestick();
                break;
            case OHLC.LayerId:
                layer = new OHLC();
                break;
            case CloseLine.LayerId:
                layer = new CloseLine();
                break;
            // From here the formula cases mix layers that have parameter classes in newParam, such
            // as SMA and BBand, with ones that do not, such as CDP and ROC.
            case SMA.LayerId:
                layer = new SMA();
                break;
            case BBand.LayerId:
                layer = new BBand();
                break;
            case CDP.LayerId:
                layer = new CDP();
                break;
            case SAR.LayerId:
                layer = new SAR();
                break;
            case ROC.LayerId:
                layer = new ROC();
                break;
            case WC.LayerId:
                layer = new WC();
                break;
            case AD.LayerId:
                layer = new AD();
                break;
            case EOM.LayerId:
                layer = new EOM();
                break;
            case NVI.LayerId:
                layer = new NVI();
                break;
            case PVI.LayerId:
                layer = new PVI();
                break;
            case VAO.LayerId:
                layer = new VAO();
                break;
            case Volume.LayerId:
                layer = new Volume();
                break;
            case KD.LayerId:
                layer = new KD();
                break;
            case MACD.LayerId:
                layer = new MACD();
                break;
            case RSI.LayerId:
                layer = new RSI();
                break;
            case DMI.LayerId:
                layer = new DMI();
                break;
            case BIAS.LayerId:
                layer = new BIAS();
                break;
            case PSY.LayerId:
                layer = new PSY();
                break;
            case WMSR.LayerId:
                layer = new WMSR();
                break;
            case OBV.LayerId:
                layer = new OBV();
                break;
            case MTM.LayerId:
                layer = new MTM();
                break;
            case BBI.LayerId:
                layer = new BBI();
                break;
            case AR.LayerId:
                layer = new AR();
                break;
            case BR.LayerId:
                layer = new BR();
                break;
            case VR.LayerId:
                layer = new VR();
                break;
            case CCI.LayerId:
                layer = new CCI();
                break;
            // KDJ sits at the end of the formula group here but next to KD in newParam; case order
            // has no effect because the switch jumps straight to the matching label.
            case KDJ.LayerId:
                layer = new KDJ();
                break;

            // The remaining cases build layers from the after package; none of these ids appears
            // in newParam, so their parameter lookup returns null.
            case ForeignIO.LayerId:
                layer = new ForeignIO();
                break;

            case InvestmentIO.LayerId:
                layer = new InvestmentIO();
                break;

            case DealersIO.LayerId:
                layer = new DealersIO();
                break;

            case LegalIO.LayerId:
                layer = new LegalIO();
                break;
            case ForeignDeal.LayerId: // 外陸資成交買賣超
                layer = new ForeignDeal();
                break;
            case InvestmentDeal.LayerId: // 投信成交買賣超
                layer = new InvestmentDeal();
                break;
            case DealersDeal.LayerId: // 自營商成交買賣超
                layer = new DealersDeal();
                break;
            case LegalDeal.LayerId: // 三大法人
                layer = new LegalDeal();
                break;
            // Every case body ends in break; dropping one would fall through and overwrite layer
            // with the next class, returning the wrong type for that id.
            case BullishIO.LayerId: // 多方進出
                layer = new BullishIO();
                break;
            case BearishIO.LayerId: // 空方進出
                layer = new BearishIO();
                break;
            case BullishRemain.LayerId: // 多方留倉
                layer = new BullishRemain();
                break;
            case BearishRemain.LayerId: // 空方留倉
                layer = new BearishRemain();
                break;
            case BullishDeal.LayerId: // 多方成交
                layer = new BullishDeal();
                break;
            case BearishDeal.LayerId: // 空方成交
                layer = new BearishDeal();
                break;
            case TotalRate.LayerId: // 大盤融資維持率
                layer = new TotalRate();
                break;
            case BullishRate.LayerId: // 多方維持率
                layer = new BullishRate();
                break;
            case BearishRate.LayerId: // 空方維持率
                layer = new BearishRate();
                break;
            case DayTradingAmount.LayerId: // 當沖金額
                layer = new DayTradingAmount();
                break;
            case DayTradingRate.LayerId: // 當沖率
                layer = new DayTradingRate();
                break;
            case LegalFutures.LayerId: // 三大法人期貨
                layer = new LegalFutures();
                break;
            case TotalOpen.LayerId: // 大盤融資未平倉
                layer = new TotalOpen();
                break;
            // These layers are built with no arguments like the others, so any data they need has
            // to reach them after construction.
            case MonthlyIncome.LayerId: // 月營收
                layer = new MonthlyIncome();
                break;
            case MonthlyIncrease.LayerId: // 月營收年成長率
                layer = new MonthlyIncrease();
                break;
            case YearlyIncrease.LayerId: // 年度累積營收年成長率
                layer = new YearlyIncrease();
                break;
            case FuturesOpen.LayerId: // 期貨未平倉
                layer = new FuturesOpen();
                break;
            case FuturesAmount.LayerId: // 期貨成交量
                layer = new FuturesAmount();
                break;
            case OptionOpen.LayerId: // 個股選擇權未平倉
                layer = new OptionOpen();
                break;
            // A new layer needs an import, a case with its LayerId and a break here, plus a case
            // in newParam if it has a parameter class.
            case OptionAmount.LayerId: // 個股選擇權成交量
                layer = new OptionAmount();
                break;
        }

        // newChart(-1) or any id not listed above arrives here with layer still null.
        return layer;
    }
}
