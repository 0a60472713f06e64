/*
 * Reads the template version table over a new JDBC connection per call, at the URL held in the
 * system property jdbc.url. getMaxTemplateVersionId gives a high-water mark, and
 * getVmTemplateVersions returns only rows above a given mark. A caller can therefore record the
 * maximum once and later fetch just the versions added since. One version may span several rows,
 * told apart by SEQ.
 */
package com.ai.bmg.bcof.cmpt.wf.local.service.impl;

import com.ai.bmg.bcof.cmpt.wf.local.service.interfaces.IVmTemplateSV;
import com.ai.comframe.config.bo.BOVmTemplateVersionBean;
import com.ai.comframe.config.ivalues.IBOVmTemplateVersionValue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Template versions over JDBC, at the system property jdbc.url.
 */
public class VmTemplateSVImpl implements IVmTemplateSV {

    public long getMaxTemplateVersionId() throws Exception {
        try (Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"))) {
            ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(TEMPLATE_VERSION_ID) FROM VM_TEMPLATE_VERSION");
            // An aggregate query without GROUP BY always yields exactly one row, so the result of
            // next() is not checked.
            rs.next();
            return rs.getLong(1); // NULL reads as 0
        }
    }

    public IBOVmTemplateVersionValue[] getVmTemplateVersions(long maxTemplateVersionId) throws Exception {
        List<IBOVmTemplateVersionValue> versions = new ArrayList<IBOVmTemplateVersionValue>();
        try (Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"))) {
            PreparedStatement ps = conn.prepareStatement("SELECT TEMPLATE_VERSION_ID, TEMPLATE_TAG, CONTENT, VALID_DATE, "
                    + "EXPIRE_DATE FROM VM_TEMPLATE_VERSION WHERE TEMPLATE_VERSION_ID > ? ORDER BY TEMPLATE_VERSION_ID, SEQ");
            // The comparison is strict, so the mark's own rows are excluded. Given 10, rows with
            // ids 11 and up come back. Rows sharing an id arrive adjacent and in SEQ order: (14,2)
            // inserted before (14,1) still reads as SEQ 1, then SEQ 2.
            ps.setLong(1, maxTemplateVersionId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Columns are read by position in SELECT order. A NULL VALID_DATE or EXPIRE_DATE
                // comes back as a null Timestamp.
                versions.add(new BOVmTemplateVersionBean(rs.getLong(1), rs.getString(2), rs.getString(3),
                        rs.getTimestamp(4), rs.getTimestamp(5)));
            }
        }
        // When no row is newer than the mark, the result is an empty array, not null.
        return versions.toArray(new IBOVmTemplateVersionValue[0]);
    }
}
