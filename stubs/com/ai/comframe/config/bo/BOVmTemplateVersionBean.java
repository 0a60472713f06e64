// Stand-in for the host framework: a filled row of VM_TEMPLATE_VERSION.
package com.ai.comframe.config.bo;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

import java.sql.Timestamp;

public class BOVmTemplateVersionBean implements IBOVmTemplateVersionValue {

    private final long templateVersionId;
    private final String templateTag;
    private final String content;
    private final Timestamp validDate;
    private final Timestamp expireDate;

    public BOVmTemplateVersionBean(long templateVersionId, String templateTag, String content,
            Timestamp validDate, Timestamp expireDate) {
        this.templateVersionId = templateVersionId;
        this.templateTag = templateTag;
        this.content = content;
        this.validDate = validDate;
        this.expireDate = expireDate;
    }

    public long getTemplateVersionId() {
        return templateVersionId;
    }

    public String getTemplateTag() {
        return templateTag;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getValidDate() {
        return validDate;
    }

    public Timestamp getExpireDate() {
        return expireDate;
    }
}
