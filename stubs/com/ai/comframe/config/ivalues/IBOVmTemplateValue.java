// Stand-in for the host framework: a row of VM_TEMPLATE.
package com.ai.comframe.config.ivalues;

public interface IBOVmTemplateValue {

    String getTemplateType();
}
