/*
 * Holds one loan record as sixteen text fields, with getters and setters, a no-argument
 * constructor, a full constructor, and value equality through equals and hashCode. Every amount,
 * date, day count and status is a String stored as given, so nothing here parses, checks or
 * computes anything, and callers must convert values before doing arithmetic or comparing dates.
 * equals and hashCode read the same sixteen fields in the same alphabetical order, so equal beans
 * get equal hash codes. Every field has a setter, so a bean must not be changed while it is a
 * HashMap key or a HashSet element.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * 在贷款的实体类
 */
public class MyLoanBean implements Serializable {

    /**
     * Fixed serialization version. Changing it makes earlier serialized beans fail to load with
     * InvalidClassException, so keep it while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each field stays null until it is set, and null is accepted everywhere: toString prints it
     * as null, and equals and hashCode treat two nulls as a match.
     */
    private String exceedDays;
    private String appId;
    private String appayDate;
    private String productName;
    private String appStatus;
    private String exceedBeginDate;
    private String exceedAmt;
    private String exceedPunishAmt;
    private String planRepayAmt;
    private String planRepayDate;
    private String principal;
    private String interest;
    private String approveLimit;
    private String overLimit;
    private String repayPrincipal;//return principal
    private String loanAmt;//得到的钱的数量

    public String getRepayPrincipal() {
        return repayPrincipal;
    }

    public void setRepayPrincipal(String repayPrincipal) {
        this.repayPrincipal = repayPrincipal;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public String getExceedDays() {
        return exceedDays;
    }

    public void setExceedDays(String exceedDays) {
        this.exceedDays = exceedDays;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppayDate() {
        return appayDate;
    }

    public void setAppayDate(String appayDate) {
        this.appayDate = appayDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getExceedBeginDate() {
        return exceedBeginDate;
    }

    public void setExceedBeginDate(String exceedBeginDate) {
        this.exceedBeginDate = exceedBeginDate;
    }

    public String getExceedAmt() {
        return exceedAmt;
    }

    public void setExceedAmt(String exceedAmt) {
        this.exceedAmt = exceedAmt;
    }

    public String getExceedPunishAmt() {
        return exceedPunishAmt;
    }

    public void setExceedPunishAmt(String exceedPunishAmt) {
        this.exceedPunishAmt = exceedPunishAmt;
    }

    public String getPlanRepayAmt() {
        return planRepayAmt;
    }

    public void setPlanRepayAmt(String planRepayAmt) {
        this.planRepayAmt = planRepayAmt;
    }

    public String getPlanRepayDate() {
        return planRepayDate;
    }

    public void setPlanRepayDate(String planRepayDate) {
        this.planRepayDate = planRepayDate;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getApproveLimit() {
        return approveLimit;
    }

    public void setApproveLimit(String approveLimit) {
        this.approveLimit = approveLimit;
    }

    public String getOverLimit() {
        return overLimit;
    }

    public void setOverLimit(String overLimit) {
        this.overLimit = overLimit;
    }

    /**
     * The text begins with the literal label MyLoanAdapter, so search logs for that label to find
     * these beans. Fields are joined by string concatenation, so null fields print as null instead
     * of throwing.
     */
    @Override
    public String toString() {
        return "MyLoanAdapter [exceedDays=" + exceedDays + ", appId=" + appId + ", appayDate=" + appayDate
                + ", productName=" + productName + ", appStatus=" + appStatus + ", exceedBeginDate=" + exceedBeginDate
                + ", exceedAmt=" + exceedAmt + ", exceedPunishAmt=" + exceedPunishAmt + ", planRepayAmt=" + planRepayAmt
                + ", planRepayDate=" + planRepayDate + ", principal=" + principal + ", interest=" + interest
                + ", approveLimit=" + approveLimit + ",repayPrincipal="+ repayPrincipal+"loanAmt="+loanAmt+"overLimit=" + overLimit + "]";
    }




    /**
     * Parameters follow the fields' declaration order, from exceedDays first to loanAmt last. All
     * sixteen are Strings, so the compiler cannot catch two swapped arguments, and each value
     * would be stored in the other's field. No value is checked, so null or empty text is stored
     * as it is.
     */
    public MyLoanBean(String exceedDays, String appId, String appayDate, String productName, String appStatus,
            String exceedBeginDate, String exceedAmt, String exceedPunishAmt, String planRepayAmt, String planRepayDate,
            String principal, String interest, String approveLimit, String overLimit,String repayPrincipal,String loanAmt) {
        super();
        this.exceedDays = exceedDays;
        this.appId = appId;
        this.appayDate = appayDate;
        this.productName = productName;
        this.appStatus = appStatus;
        this.exceedBeginDate = exceedBeginDate;
        this.exceedAmt = exceedAmt;
        this.exceedPunishAmt = exceedPunishAmt;
        this.planRepayAmt = planRepayAmt;
        this.planRepayDate = planRepayDate;
        this.principal = principal;
        this.interest = interest;
        this.approveLimit = approveLimit;
        this.overLimit = overLimit;
        this.repayPrincipal=repayPrincipal;
        this.loanAmt=loanAmt;
    }
    /**
     * Leaves all sixteen fields null. A bean filled only through setters can still be compared and
     * hashed before every field is set.
     */
    public MyLoanBean() {
        super();
    }

    /**
     * Uses the usual 31-multiplier fold: starting from 1, each field multiplies the running value
     * by 31 and adds that field's String hash, or 0 when the field is null. int overflow wraps
     * silently, which is expected here. For a bean whose fields are all null, nothing is ever
     * added, so the result is 31 to the sixteenth power wrapped to 32 bits, and every all-null
     * bean gets that same value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Any field read here must also be compared in equals. Otherwise two equal beans could get
        // different hash codes, and hashed collections would treat them as different keys.
        result = prime * result + ((appId == null) ? 0 : appId.hashCode());
        result = prime * result + ((appStatus == null) ? 0 : appStatus.hashCode());
        result = prime * result + ((appayDate == null) ? 0 : appayDate.hashCode());
        result = prime * result + ((approveLimit == null) ? 0 : approveLimit.hashCode());
        result = prime * result + ((exceedAmt == null) ? 0 : exceedAmt.hashCode());
        result = prime * result + ((exceedBeginDate == null) ? 0 : exceedBeginDate.hashCode());
        result = prime * result + ((exceedDays == null) ? 0 : exceedDays.hashCode());
        result = prime * result + ((exceedPunishAmt == null) ? 0 : exceedPunishAmt.hashCode());
        result = prime * result + ((interest == null) ? 0 : interest.hashCode());
        result = prime * result + ((loanAmt == null) ? 0 : loanAmt.hashCode());
        result = prime * result + ((overLimit == null) ? 0 : overLimit.hashCode());
        result = prime * result + ((planRepayAmt == null) ? 0 : planRepayAmt.hashCode());
        result = prime * result + ((planRepayDate == null) ? 0 : planRepayDate.hashCode());
        result = prime * result + ((principal == null) ? 0 : principal.hashCode());
        result = prime * result + ((productName == null) ? 0 : productName.hashCode());
        result = prime * result + ((repayPrincipal == null) ? 0 : repayPrincipal.hashCode());
        return result;
    }

    /**
     * Two beans are equal only when all sixteen fields match by String.equals, where null matches
     * only null. The identity test is a shortcut for comparing a bean with itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means a subclass instance is never equal to a plain MyLoanBean,
        // which keeps equals symmetric in both directions.
        if (getClass() != obj.getClass())
            return false;
        // This cast cannot fail, because the line above has already checked that both objects have
        // the same class.
        MyLoanBean other = (MyLoanBean) obj;
        // Each block returns false at the first field that differs, so later fields are not read.
        // A null on this side matches only a null on the other side.
        if (appId == null) {
            if (other.appId != null)
                return false;
        } else if (!appId.equals(other.appId))
            return false;
        if (appStatus == null) {
            if (other.appStatus != null)
                return false;
        } else if (!appStatus.equals(other.appStatus))
            return false;
        if (appayDate == null) {
            if (other.appayDate != null)
                return false;
        } else if (!appayDate.equals(other.appayDate))
            return false;
        if (approveLimit == null) {
            if (other.approveLimit != null)
                return false;
        } else if (!approveLimit.equals(other.approveLimit))
            return false;
        if (exceedAmt == null) {
            if (other.exceedAmt != null)
                return false;
        } else if (!exceedAmt.equals(other.exceedAmt))
            return false;
        if (exceedBeginDate == null) {
            if (other.exceedBeginDate != null)
                return false;
        } else if (!exceedBeginDate.equals(other.exceedBeginDate))
            return false;
        if (exceedDays == null) {
            if (other.exceedDays != null)
                return false;
        } else if (!exceedDays.equals(other.exceedDays))
            return false;
        if (exceedPunishAmt == null) {
            if (other.exceedPunishAmt != null)
                return false;
        } else if (!exceedPunishAmt.equals(other.exceedPunishAmt))
            return false;
        if (interest == null) {
            if (other.interest != null)
                return false;
        } else if (!interest.equals(other.interest))
            return false;
        if (loanAmt == null) {
            if (other.loanAmt != null)
                return false;
        } else if (!loanAmt.equals(other.loanAmt))
            return false;
        if (overLimit == null) {
            if (other.overLimit != null)
                return false;
        } else if (!overLimit.equals(other.overLimit))
            return false;
        if (planRepayAmt == null) {
            if (other.planRepayAmt != null)
                return false;
        } else if (!planRepayAmt.equals(other.planRepayAmt))
            return false;
        if (planRepayDate == null) {
            if (other.planRepayDate != null)
                return false;
        } else if (!planRepayDate.equals(other.planRepayDate))
            return false;
        if (principal == null) {
            if (other.principal != null)
                return false;
        } else if (!principal.equals(other.principal))
            return false;
        if (productName == null) {
            if (other.productName != null)
                return false;
        } else if (!productName.equals(other.productName))
            return false;
        if (repayPrincipal == null) {
            if (other.repayPrincipal != null)
                return false;
        } else if (!repayPrincipal.equals(other.repayPrincipal))
            return false;
        // Reached only after all sixteen fields have matched.
        return true;
    }

}
