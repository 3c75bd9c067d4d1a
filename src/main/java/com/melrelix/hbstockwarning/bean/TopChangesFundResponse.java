/*
 * Reply listing the top-rising funds, split into graded and non-graded lists of StockBean inside a
 * TopChangesFundData block, on top of the BaseResponse fields.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

public class TopChangesFundResponse extends BaseResponse {
    private static final long serialVersionUID = 3148320374849576815L;
    private TopChangesFundData data;

    public TopChangesFundData getData() {
        return data;
    }

    public void setData(TopChangesFundData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing TopChangesFundResponse
     * and is created as response.new TopChangesFundData(). Both lists stay null until set.
     */
    public class TopChangesFundData {
        private List<StockBean> topRiseGradedFunds;
        private List<StockBean> topRiseNonGradedFunds;


        public List<StockBean> getTopRiseGradedFunds() {
            return topRiseGradedFunds;
        }

        public void setTopRiseGradedFunds(List<StockBean> grandFunds) {
            this.topRiseGradedFunds = grandFunds;
        }

        public List<StockBean> getTopRiseNonGradedFunds() {
            return topRiseNonGradedFunds;
        }

        public void setTopRiseNonGradedFunds(List<StockBean> normalFunds) {
            this.topRiseNonGradedFunds = normalFunds;
        }
    }


}
