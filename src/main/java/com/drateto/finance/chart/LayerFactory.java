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
 * Maps numeric layer ids to chart objects. Ids 2 to 4 are the main price charts, 100 to 111
 * overlay indicators, 201 to 215 sub-chart indicators and 301 to 328 post-market data layers.
 */
public class LayerFactory
{
    /**
     * Returns the parameter holder for a layer id, or null when that layer has no adjustable
     * parameters or the id is unknown. Only some ids have one: 103, 105 to 107, 109 to 111 and 209
     * fall through to null even though newChart builds a layer for them, and no 100 or 300-range
     * id gets parameters.
     */
    public static final Param newParam(int LayerId)
    {

        Param param = null;

        // The case for 215 appears between 214 and 203, but that has no effect, since a switch
        // selects by value and not by position. The ids must stay equal to those in newChart so
        // each parameter holder belongs to its layer.
        switch (LayerId)
        {
            case 101: // SMA
                param = new ParamSMA();
                break;
            case 102: // BBand
                param = new ParamBBand();
                break;
            case 104: // SAR
                param = new ParamSAR();
                break;
            case 108: // EOM
                param = new ParamEOM();
                break;
            case 201: // Volume
                param = new ParamVolume();
                break;
            case 202: // KD
                param = new ParamKD();
                break;
            case 215: // KDJ
                param = new ParamKDJ();
                break;
            case 203: // MACD
                param = new ParamMACD();
                break;
            case 204: // RSI
                param = new ParamRSI();
                break;
            case 205: // DMI
                param = new ParamDMI();
                break;
            case 206: // BIAS
                param = new ParamBIAS();
                break;
            case 207: // PSY
                param = new ParamPSY();
                break;
            case 208: // WMSR
                param = new ParamWMSR();
                break;
            case 210: // MTM
                param = new ParamMTM();
                break;
            case 211: // BBI
                param = new ParamBBI();
                break;
            case 212: // AR
                param = new ParamAR();
                break;
            case 213: // BR
                param = new ParamBR();
                break;
            case 214: // VR
                param = new ParamVR();
                break;
        }

        return param;
    }

    /**
     * Builds a new layer instance on every call, so callers do not share state. An unknown id
     * returns null.
     */
    public static final TechFormula newChart(int LayerId)
    {

        TechFormula layer = null;

        // Case 100, CCI, sits after 214 rather than before 101. Only the value decides which case
        // runs, so its position in the list does not matter.
        switch (LayerId)
        {
            // Ids 0 and 1 are absent, so they return null like any other unmapped id.
            case 2:
                layer = new Candlestick();
                break;
            case 3:
                layer = new OHLC();
                break;
            case 4:
                layer = new CloseLine();
                break;
            case 101:
                layer = new SMA();
                break;
            case 102:
                layer = new BBand();
                break;
            case 103:
                layer = new CDP();
                break;
            case 104:
                layer = new SAR();
                break;
            case 105:
                layer = new ROC();
                break;
            case 106:
                layer = new WC();
                break;
            case 107:
                layer = new AD();
                break;
            case 108:
                layer = new EOM();
                break;
            case 109:
                layer = new NVI();
                break;
            case 110:
                layer = new PVI();
                break;
            case 111:
                layer = new VAO();
                break;
            case 201:
                layer = new Volume();
                break;
            case 202:
                layer = new KD();
                break;
            case 203:
                layer = new MACD();
                break;
            case 204:
                layer = new RSI();
                break;
            case 205:
                layer = new DMI();
                break;
            case 206:
                layer = new BIAS();
                break;
            case 207:
                layer = new PSY();
                break;
            case 208:
                layer = new WMSR();
                break;
            case 209:
                layer = new OBV();
                break;
            case 210:
                layer = new MTM();
                break;
            case 211:
                layer = new BBI();
                break;
            case 212:
                layer = new AR();
                break;
            case 213:
                layer = new BR();
                break;
            case 214:
                layer = new VR();
                break;
            case 100:
                layer = new CCI();
                break;
            case 215:
                layer = new KDJ();
                break;

            // Ids 301 to 304 are the institutional in and out layers; 305 to 307 are the
            // per-institution deal layers, and 308 combines all three.
            case 301:
                layer = new ForeignIO();
                break;

            case 302:
                layer = new InvestmentIO();
                break;

            case 303:
                layer = new DealersIO();
                break;

            case 304:
                layer = new LegalIO();
                break;
            case 305: // 外陸資成交買賣超
                layer = new ForeignDeal();
                break;
            case 306: // 投信成交買賣超
                layer = new InvestmentDeal();
                break;
            case 307: // 自營商成交買賣超
                layer = new DealersDeal();
                break;
            case 308: // 三大法人
                layer = new LegalDeal();
                break;
            case 309: // 多方進出
                layer = new BullishIO();
                break;
            case 310: // 空方進出
                layer = new BearishIO();
                break;
            case 311: // 多方留倉
                layer = new BullishRemain();
                break;
            case 312: // 空方留倉
                layer = new BearishRemain();
                break;
            case 313: // 多方成交
                layer = new BullishDeal();
                break;
            case 314: // 空方成交
                layer = new BearishDeal();
                break;
            case 315: // 大盤融資維持率
                layer = new TotalRate();
                break;
            case 316: // 多方維持率
                layer = new BullishRate();
                break;
            case 317: // 空方維持率
                layer = new BearishRate();
                break;
            case 318: // 當沖金額
                layer = new DayTradingAmount();
                break;
            case 319: // 當沖率
                layer = new DayTradingRate();
                break;
            case 320: // 三大法人期貨
                layer = new LegalFutures();
                break;
            case 321: // 大盤融資未平倉
                layer = new TotalOpen();
                break;
            case 322: // 月營收
                layer = new MonthlyIncome();
                break;
            case 323: // 月營收年成長率
                layer = new MonthlyIncrease();
                break;
            case 324: // 年度累積營收年成長率
                layer = new YearlyIncrease();
                break;
            case 325: // 期貨未平倉
                layer = new FuturesOpen();
                break;
            case 326: // 期貨成交量
                layer = new FuturesAmount();
                break;
            case 327: // 個股選擇權未平倉
                layer = new OptionOpen();
                break;
            case 328: // 個股選擇權成交量
                layer = new OptionAmount();
                break;
        }

        return layer;
    }
}
