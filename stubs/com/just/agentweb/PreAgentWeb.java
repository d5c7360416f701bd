/* Part of the AgentWeb replacement (see AgentWeb.java): the built page, before its first URL. */
package com.just.agentweb;

public class PreAgentWeb {
    final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.getUrlLoader().loadUrl(url);
        return agentWeb;
    }
}
