// Stand-in for the host framework: maps each TEMPLATE_TAG of VM_TEMPLATE to its template.
package com.ai.comframe.cache;

import com.ai.appframe2.complex.cache.impl.AbstractCache;
import com.ai.comframe.config.ivalues.IBOVmTemplateValue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;

public class VmTemplateCacheImpl extends AbstractCache {

    @Override
    public HashMap<String, IBOVmTemplateValue> getData() throws Exception {
        HashMap<String, IBOVmTemplateValue> templates = new HashMap<String, IBOVmTemplateValue>();
        try (Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"))) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT TEMPLATE_TAG, TEMPLATE_TYPE FROM VM_TEMPLATE");
            while (rs.next()) {
                String type = rs.getString(2);
                templates.put(rs.getString(1), () -> type);
            }
        }
        return templates;
    }
}
