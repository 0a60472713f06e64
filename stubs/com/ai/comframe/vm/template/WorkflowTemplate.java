// Stand-in for the host framework: the host generates process code from a template; this one takes
// the content as the class body.
package com.ai.comframe.vm.template;

public class WorkflowTemplate {

    private final String tag;
    private final String content;

    public WorkflowTemplate(String tag, String content) {
        this.tag = tag;
        this.content = content;
    }

    public void toJavaCode(StringBuffer buffer, int level) {
        buffer.append("public class ").append(tag).append("_AIProcess {\n").append(content).append("\n}\n");
    }
}
