/*
 * A polling cache that refreshes process classes when template versions change, rather than
 * caching data: getData always returns an empty map. The first call only records the current
 * highest template version id from the service. Each later call asks the service for versions
 * using that stored id and walks them in order. Consecutive rows sharing a template version id
 * form one group, and each group goes to the engine's ProcessClassFactory to rebuild that
 * template's process class. The stored id then advances.
 */
package com.ai.bmg.bcof.cmpt.wf.local.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.bmg.bcof.cmpt.wf.local.engine.BcofProcessEngineImpl;
import com.ai.bmg.bcof.cmpt.wf.local.service.interfaces.IVmTemplateSV;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 维护模板版本缓存
 * 
 */
public class VmTemplateVersionUpdateCacheImpl extends AbstractCache {

	private static final transient Log log = LogFactory.getLog(VmTemplateVersionUpdateCacheImpl.class);
	
    /**
     * -1 means no baseline loaded yet; the value is static, so it is shared by every instance and
     * only read or written inside getData's class lock.
     */
    private static transient volatile long maxTemplateVersionId = -1L;

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public HashMap getData() throws Exception {
        // Locks on the class object because the state it guards is static, so two refreshes never
        // run at once.
        synchronized (VmTemplateVersionUpdateCacheImpl.class) {
            HashMap retMap = new HashMap();
            IVmTemplateSV vmTemplateSV = (IVmTemplateSV) ServiceFactory.getService(IVmTemplateSV.class);
            
            // The first run only sets the baseline, so versions that already exist at startup are
            // not recompiled.
            if (maxTemplateVersionId < 0) {
                maxTemplateVersionId = vmTemplateSV.getMaxTemplateVersionId();
                
                log.info("首次加载获取最大模板版本编号为：" + maxTemplateVersionId);
                
                return retMap;
            }
            
            IBOVmTemplateVersionValue[] vmTemplateVersions = vmTemplateSV
                    .getVmTemplateVersions(maxTemplateVersionId);
            if (ArrayUtils.isEmpty(vmTemplateVersions)) {
                return retMap;
            }
            // 0 acts as the "no group started" marker for the grouping loop below.
            long tempTemplateVersionId = 0L;

            List<IBOVmTemplateVersionValue> curTemplates = new ArrayList<IBOVmTemplateVersionValue>();// 当前正在处理的模板集合
            for (IBOVmTemplateVersionValue vmTemplateVersion : vmTemplateVersions) {
                // A group closes when the id changes: ids 5, 5, 7 cover [5, 5] when 7 arrives, and
                // [7] after the loop.
                if (tempTemplateVersionId != 0
                        && tempTemplateVersionId != vmTemplateVersion.getTemplateVersionId()) {
                    // 重置该模板的缓存信息
                    coverClass(curTemplates);
                    
                    curTemplates.clear();
                }
                
                curTemplates.add(vmTemplateVersion);

                tempTemplateVersionId = vmTemplateVersion.getTemplateVersionId();
            }
            
            // Flushes the last group, which the loop never closes itself.
            coverClass(curTemplates);
            
            // Takes the last row's id, so this is the highest only if the service returns rows in
            // ascending order.
            maxTemplateVersionId = tempTemplateVersionId;
            
            log.info("更新最大模板版本编号为：" + maxTemplateVersionId);

            return retMap;
        }
    }
    
    /**
     * 覆盖process java中函数
     * 
     * @param curTemplates
     */
    private void coverClass(List<IBOVmTemplateVersionValue> curTemplates) {
        // Errors are logged and not rethrown, so one failing template does not stop the other
        // groups or the id update.
        if (CollectionUtils.isEmpty(curTemplates)) {
            return;
        }
        
        try {
            BcofProcessEngineImpl.ProcessClassFactory.coverClass(curTemplates);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
