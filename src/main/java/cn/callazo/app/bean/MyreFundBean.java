/*
 * Holds one repayment record as seven String fields, with a no-argument constructor, a full
 * constructor, getters, setters and toString. Values are stored exactly as passed, with no parsing
 * or checks, so amounts, dates, status and stage stay text until a caller converts them. There is
 * no equals or hashCode, so two beans with the same values count as different objects in
 * collections such as HashSet.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

/**
 * 存储还款的实体类
 */
public class MyreFundBean implements Serializable {
    /**
     * Fixed at 1L so serialized copies keep loading as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String interest;
    private String planRepayAmt;
    private String planRepayDate;
    private String repayAccount;
    private String realRepayAmt;
    private String repayStatus;
    private String stage;
    
    
    public MyreFundBean() {
        super();
    }
    
    /**
     * Parameter order matches the fields' declaration order, from interest first to stage last.
     * All seven are Strings, so swapped arguments compile and are stored in the wrong fields.
     */
    public MyreFundBean(String interest, String planRepayAmt, String planRepayDate, String repayAccount,
            String realRepayAmt, String repayStatus, String stage) {
        super();
        this.interest = interest;
        this.planRepayAmt = planRepayAmt;
        this.planRepayDate = planRepayDate;
        this.repayAccount = repayAccount;
        this.realRepayAmt = realRepayAmt;
        this.repayStatus = repayStatus;
        this.stage = stage;
    }
    
    
    
    /**
     * Prints all seven fields, with null for any that are unset.
     */
    @Override
    public String toString() {
        return "MyreFundBean [interest=" + interest + ", planRepayAmt=" + planRepayAmt + ", planRepayDate="
                + planRepayDate + ", repayAccount=" + repayAccount + ", realRepayAmt=" + realRepayAmt + ", repayStatus="
                + repayStatus + ", stage=" + stage + "]";
    }

    public String getInterest() {
        return interest;
    }
    public void setInterest(String interest) {
        this.interest = interest;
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
    public String getRepayAccount() {
        return repayAccount;
    }
    public void setRepayAccount(String repayAccount) {
        this.repayAccount = repayAccount;
    }
    public String getRealRepayAmt() {
        return realRepayAmt;
    }
    public void setRealRepayAmt(String realRepayAmt) {
        this.realRepayAmt = realRepayAmt;
    }
    public String getRepayStatus() {
        return repayStatus;
    }
    public void setRepayStatus(String repayStatus) {
        this.repayStatus = repayStatus;
    }
    public String getStage() {
        return stage;
    }
    public void setStage(String stage) {
        this.stage = stage;
    }
    
    
}
