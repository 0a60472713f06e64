// Stand-in for the host framework: makes a workflow template of a version's rows.
package com.ai.comframe.config.service.impl;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import com.ai.comframe.vm.template.WorkflowTemplate;

import java.sql.Timestamp;
import java.util.List;

public class TemplateSVImpl {

    private WorkflowTemplate getWorkflowInfoFromVersion(List versions, long templateVersionId, Timestamp expireDate,
            Timestamp validDate) {
        StringBuilder content = new StringBuilder();
        for (Object version : versions) {
            content.append(((IBOVmTemplateVersionValue) version).getContent());
        }
        return new WorkflowTemplate(((IBOVmTemplateVersionValue) versions.get(0)).getTemplateTag(), content.toString());
    }
}
