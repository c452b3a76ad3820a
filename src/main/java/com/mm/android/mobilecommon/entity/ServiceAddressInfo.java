/*
 * Holds sixteen address strings, one per service, each read and written through its own getter and
 * setter with no validation or trimming. setAll_Addr fills all sixteen with one value in a single
 * call, and individual setters can then override single entries. All state is these fields, so the
 * last write to a field wins, whichever method made it.
 */
package com.mm.android.mobilecommon.entity;

public class ServiceAddressInfo {
    /**
     * Each address is returned exactly as stored and stays null until a setter or setAll_Addr
     * assigns it.
     */
    private String SAAS_Addr;
    private String IFTTT_Addr;
    private String EPNS_Addr;
    private String DUS_Addr;
    private String HTTPS_DUS_Addr;//HTTPS ip
    private String MTSLB_Addr;//TCP 对外 IP
    private String MSSLB_Addr;//WebSock ip
    private String USV_Addr;
    private String ViewWeb_Addr;//查看ip
    private String ShareWeb_Addr;
    private String AS_Addr;
    private String CS_Addr;//帮助中心ip
    private String CFS_Addr;
    private String FAQ_Addr;
    private String VQS_Addr;
    private String UAD_Addr;

    public String getUAD_Addr() {
        return UAD_Addr;
    }

    public void setUAD_Addr(String uAD_Addr) {
        UAD_Addr = uAD_Addr;
    }

    public String getVQS_Addr() {
        return VQS_Addr;
    }

    public void setVQS_Addr(String vQS_Addr) {
        VQS_Addr = vQS_Addr;
    }

    public String getFAQ_Addr() {
        return FAQ_Addr;
    }

    public void setFAQ_Addr(String fAQ_Addr) {
        FAQ_Addr = fAQ_Addr;
    }

    public String getCFS_Addr() {
        return CFS_Addr;
    }

    public void setCFS_Addr(String cFS_Addr) {
        CFS_Addr = cFS_Addr;
    }

    public String getCS_Addr() {
        return CS_Addr;
    }

    public void setCS_Addr(String cS_Addr) {
        CS_Addr = cS_Addr;
    }

    public String getAS_Addr() {
        return AS_Addr;
    }

    public void setAS_Addr(String aS_Addr) {
        AS_Addr = aS_Addr;
    }

    public String getViewWeb_Addr() {
        return ViewWeb_Addr;
    }

    public void setViewWeb_Addr(String viewWeb_Addr) {
        ViewWeb_Addr = viewWeb_Addr;
    }

    public String getShareWeb_Addr() {
        return ShareWeb_Addr;
    }

    public void setShareWeb_Addr(String shareWeb_Addr) {
        ShareWeb_Addr = shareWeb_Addr;
    }

    public String getUSV_Addr() {
        return USV_Addr;
    }

    public void setUSV_Addr(String uSV_Addr) {
        USV_Addr = uSV_Addr;
    }

    public String getMSSLB_Addr() {
        return MSSLB_Addr;
    }

    public void setMSSLB_Addr(String mSSLB_Addr) {
        MSSLB_Addr = mSSLB_Addr;
    }

    public String getMTSLB_Addr() {
        return MTSLB_Addr;
    }

    public void setMTSLB_Addr(String mTSLB_Addr) {
        MTSLB_Addr = mTSLB_Addr;
    }

    public String getDUS_Addr() {
        return DUS_Addr;
    }

    public void setDUS_Addr(String dUS_Addr) {
        DUS_Addr = dUS_Addr;
    }

    public String getHTTPS_DUS_Addr() {
        return HTTPS_DUS_Addr;
    }

    public void setHTTPS_DUS_Addr(String httpsdus_Addr) {
        HTTPS_DUS_Addr = httpsdus_Addr;
    }

    public String getEPNS_Addr() {
        return EPNS_Addr;
    }

    public void setEPNS_Addr(String EPNS_Addr) {
        this.EPNS_Addr = EPNS_Addr;
    }

    public String getIFTTT_Addr() {
        return IFTTT_Addr;
    }

    public void setIFTTT_Addr(String IFTTT_Addr) {
        this.IFTTT_Addr = IFTTT_Addr;
    }

    public String getSAAS_Addr() {
        return SAAS_Addr;
    }

    public void setSAAS_Addr(String SAAS_Addr) {
        this.SAAS_Addr = SAAS_Addr;
    }

    /**
     * Overwrites all sixteen fields, null included, so every address set earlier is lost. To give
     * a service its own address, call that service's setter after this, not before, or it will be
     * replaced.
     */
    public void setAll_Addr(String ip) {
        SAAS_Addr = ip;
        IFTTT_Addr = ip;
        EPNS_Addr = ip;
        DUS_Addr = ip;
        HTTPS_DUS_Addr = ip;
        MTSLB_Addr = ip;
        MSSLB_Addr = ip;
        USV_Addr = ip;
        ViewWeb_Addr = ip;
        ShareWeb_Addr = ip;
        AS_Addr = ip;
        CS_Addr = ip;
        CFS_Addr = ip;
        FAQ_Addr = ip;
        VQS_Addr = ip;
        UAD_Addr = ip;
    }

    /**
     * Each address is wrapped in single quotes, so a null field prints as 'null' and an empty one
     * as '', which tells the two apart in logs.
     */
    @Override
    public String toString() {
        return "ServiceAddressInfo{" +
                "UAD_Addr='" + UAD_Addr + '\'' +
                ", VQS_Addr='" + VQS_Addr + '\'' +
                ", FAQ_Addr='" + FAQ_Addr + '\'' +
                ", CFS_Addr='" + CFS_Addr + '\'' +
                ", CS_Addr='" + CS_Addr + '\'' +
                ", AS_Addr='" + AS_Addr + '\'' +
                ", ShareWeb_Addr='" + ShareWeb_Addr + '\'' +
                ", ViewWeb_Addr='" + ViewWeb_Addr + '\'' +
                ", USV_Addr='" + USV_Addr + '\'' +
                ", MSSLB_Addr='" + MSSLB_Addr + '\'' +
                ", MTSLB_Addr='" + MTSLB_Addr + '\'' +
                ", HTTPS_DUS_Addr='" + HTTPS_DUS_Addr + '\'' +
                ", DUS_Addr='" + DUS_Addr + '\'' +
                ", EPNS_Addr='" + EPNS_Addr + '\'' +
                ", IFTTT_Addr='" + IFTTT_Addr + '\'' +
                '}';
    }
}
