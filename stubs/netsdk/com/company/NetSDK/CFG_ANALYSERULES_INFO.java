// Stand-in for the device SDK struct CFG_ANALYSERULES_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ANALYSERULES_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRuleCount;
    public CFG_RULE_INFO[] pRuleBuf;
    public Object[] pIvsRuleBuf;

    public CFG_ANALYSERULES_INFO(int nMaxRules) {
        pRuleBuf = new CFG_RULE_INFO[nMaxRules];
        pIvsRuleBuf = new Object[nMaxRules];
        for (int i = 0; i < nMaxRules; i++) {
            pRuleBuf[i] = new CFG_RULE_INFO();
        }
    }
}
