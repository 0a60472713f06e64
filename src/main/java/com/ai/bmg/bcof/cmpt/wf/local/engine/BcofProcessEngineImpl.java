/*
 * A process engine that keeps a shared, synchronized map from template name to process class.
 * loadProcessClass fills the map on first use, trying a class named with the "_AIProcess" suffix
 * before falling back to the superclass loader. ProcessClassFactory.coverClass takes one group of
 * version rows for a template, regenerates Java source through the template service, and compiles
 * it under a version-suffixed name. It then defines the class and replaces the map entry, so later
 * loadProcessClass calls return the rebuilt class.
 */
package com.ai.bmg.bcof.cmpt.wf.local.engine;

import com.ai.appframe2.common.AIClassLoader;
import com.ai.appframe2.common.ClassLoaderUtil;
import com.ai.appframe2.complex.cache.CacheFactory;
import com.ai.comframe.cache.VmTemplateCacheImpl;
import com.ai.comframe.config.ivalues.IBOVmTemplateValue;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;
import com.ai.comframe.config.service.impl.TemplateSVImpl;
import com.ai.comframe.vm.processflow.ProcessEngineImpl;
import com.ai.comframe.vm.template.WorkflowTemplate;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 基础层流程引擎
 * 
 */
public class BcofProcessEngineImpl extends ProcessEngineImpl {
	
	private static final transient Log log = LogFactory.getLog(BcofProcessEngineImpl.class);
	
	/**
	 * 存放模板名称与process java类的映射关系
	 */
    private static final transient Map<String, Class> processClasses = Collections.synchronizedMap(new HashMap<String, Class>());
    
    /**
     * 加载预先定义的ProcessClass
     * 
     * @param processName
     * @return
     */
    public Class loadPreProcessClass(String processName) {
        try {
            // Returns null instead of throwing so loadProcessClass can fall back to the superclass
            // loader.
            return Class.forName(processName + "_AIProcess");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
    
    /**
     * 加载Process类
     * 
     * @param processName
     * @return
     * @throws ClassNotFoundException
     */
    @Override
    public Class loadProcessClass(String processName) throws ClassNotFoundException {
    	// This is double-checked lookup: the unlocked read serves cached names, and the re-check
    	// under the lock ensures only one thread loads a given name.
    	Class clazz = processClasses.get(processName);
		if (clazz != null) {
			return clazz;
		}
		
		synchronized (processClasses) {
			clazz = processClasses.get(processName);
			if (clazz != null) {
				return clazz;
			}

			// A class already on the classpath takes priority over the superclass loader.
			clazz = loadPreProcessClass(processName);
			if (clazz == null) {
				clazz = super.loadProcessClass(processName);
			}
			
			// This entry stays until coverClass overwrites it with a rebuilt class.
			processClasses.put(processName, clazz);
			
			return clazz;
		}
    }
    
    public static class ProcessClassFactory {
    	
		/**
		 * 覆盖process java中函数
		 * 
		 * @param curTemplates
		 * @throws Exception 
		 */
		public static void coverClass(List<IBOVmTemplateVersionValue> curTemplates) throws Exception {
			if (CollectionUtils.isEmpty(curTemplates)) {
				return;
			}
			
			// The caller groups rows by version id, so the first row's tag, version id and dates
			// stand for the whole list.
			IBOVmTemplateVersionValue currTemplate = curTemplates.get(0);
		    String processName = currTemplate.getTemplateTag();
		    IBOVmTemplateValue template = (IBOVmTemplateValue) CacheFactory.get(VmTemplateCacheImpl.class, processName);
		    // If the template is missing from the template cache or is not of type "process", the
		    // current mapping is left unchanged.
		    if (template == null) {
		    	return;
		    }
		    
			// 去除非process类模板
			if (!"process".equals(template.getTemplateType())) {
				return;
			}
			
			// 反射调用模板服务实现类的私有方法，获取模板Java对象
			TemplateSVImpl templateSVImpl = new TemplateSVImpl();
			// The private method is reached by reflection, so its exact signature must match. A
			// lookup or invocation failure propagates to the caller, which logs it.
			Method method = templateSVImpl.getClass().getDeclaredMethod("getWorkflowInfoFromVersion", 
					List.class, long.class, Timestamp.class, Timestamp.class);
			method.setAccessible(true);
			WorkflowTemplate workflow = (WorkflowTemplate) method.invoke(templateSVImpl, 
					curTemplates, currTemplate.getTemplateVersionId(), currTemplate.getExpireDate(), currTemplate.getValidDate());
			
			StringBuffer buffer = new StringBuffer();
	        workflow.toJavaCode(buffer, 0);
	        
	        // 为了区分类名，进行处理
            String tmpClassName = processName + "_AIProcess" + "_"
                    + currTemplate.getTemplateVersionId();
            // Every occurrence of the base class name in the source is renamed. For example,
            // "Foo_AIProcess" at version 42 becomes "Foo_AIProcess_42", so each version gets its
            // own class name.
            byte[] classData = ClassLoaderUtil.complieJavaCode(tmpClassName, buffer.toString().replace(
                    processName + "_AIProcess", tmpClassName));
            // If compilation yields no bytes, the old class remains mapped.
            if (classData == null) {
                return;
            }
	        
			// The class is defined in the framework's class loader and then replaces the cached
			// class for this template name.
			Class clazz = AIClassLoader.getInstance().defineClassSelf(tmpClassName, classData, 0, classData.length);
			if (log.isDebugEnabled()) {
				log.debug("模板编码process类覆盖：" + clazz.getName());
			}
			
			// 替换映射中的process类
			processClasses.put(processName, clazz);
		}
    }
}
