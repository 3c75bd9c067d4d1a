/*
 * Read-only response bean for the account-open status: the state is reached through
 * getResults().getData().getState(), and each step can be null.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

public class AccountOpenStateQueryDataRsp extends BaseResultBean {

    private static final long serialVersionUID = -950870972703755000L;

    /**
     * No setter; the value is filled by whatever builds the object.
     */
    private RESULTS results;
    private int errorNo;
    private String errorMsg;

    public RESULTS getResults() {
        return results;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public class RESULTS implements Serializable {

        private static final long serialVersionUID = -4991929333628786800L;
        /**
         * Exposed as getData and setData even though the field is named dataSet.
         */
        private Data dataSet;

        public Data getData() {
            return dataSet;
        }

        public void setData(Data dataSet) {
            this.dataSet = dataSet;
        }

    }

    public class Data implements Serializable {

        private static final long serialVersionUID = 4981242507992833387L;
        /**
         * Read through getState; the getter name differs from the field.
         */
        private String status;

        public String getState() {
            return status;
        }

    }
}
