package com.ai.bmg.bcof.cmpt.wf.local.service.interfaces;

import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

/**
 * 模板版本服务
 * 
 */
public interface IVmTemplateSV {

    /**
     * Highest TEMPLATE_VERSION_ID of VM_TEMPLATE_VERSION; 0 when the table is empty.
     */
    long getMaxTemplateVersionId() throws Exception;

    /**
     * Rows whose TEMPLATE_VERSION_ID is above the given one, ordered by version id, then SEQ.
     */
    IBOVmTemplateVersionValue[] getVmTemplateVersions(long maxTemplateVersionId) throws Exception;
}
