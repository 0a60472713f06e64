// Stand-in for the host framework: a row of VM_TEMPLATE_VERSION, one piece of a version's content.
package com.ai.comframe.config.ivalues;

import java.sql.Timestamp;

public interface IBOVmTemplateVersionValue {

    long getTemplateVersionId();

    String getTemplateTag();

    Timestamp getValidDate();

    Timestamp getExpireDate();

    String getContent();
}
