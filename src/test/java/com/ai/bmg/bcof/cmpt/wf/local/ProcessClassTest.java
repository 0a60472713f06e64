/*
 * Exercises process-class loading against an in-memory H2 database seeded from vm_template.sql.
 * Each test inserts rows through sql(), calls the version-update cache's getData() to pick up new
 * versions, then checks what loadProcessClass returns. Because the engine and cache keep static
 * state, each test uses its own tags and version ids.
 */
package com.ai.bmg.bcof.cmpt.wf.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.bmg.bcof.cmpt.wf.local.cache.VmTemplateVersionUpdateCacheImpl;
import com.ai.bmg.bcof.cmpt.wf.local.engine.BcofProcessEngineImpl;
import com.ai.comframe.config.bo.BOVmTemplateVersionBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** The given classes keep static state: each test has its own tags and version ids. */
public class ProcessClassTest {

    /**
     * JUnit 4 makes a new test instance per test method, so each test gets its own engine object,
     * though static state is still shared.
     */
    private final BcofProcessEngineImpl engine = new BcofProcessEngineImpl();

    @BeforeClass
    public static void database() {
        // Set once before any test opens a connection; the close delay keeps inserted rows across
        // the per-statement connections.
        System.setProperty("jdbc.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:vm_template.sql'");
    }

    private static void sql(String statement) throws Exception {
        try (Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"))) {
            conn.createStatement().execute(statement);
        }
    }

    /**
     * Passes only on ClassNotFoundException. A returned class fails the test, and any other
     * exception propagates as an error.
     */
    private void assertMissing(String processName) {
        try {
            engine.loadProcessClass(processName);
            fail(processName);
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void refreshCoversNewProcessVersions() throws Exception {
        VmTemplateVersionUpdateCacheImpl cache = new VmTemplateVersionUpdateCacheImpl();
        sql("INSERT INTO VM_TEMPLATE VALUES ('R1', 'process'), ('R2', 'task'), ('R4', 'process')");
        sql("INSERT INTO VM_TEMPLATE_VERSION (TEMPLATE_VERSION_ID, SEQ, TEMPLATE_TAG, CONTENT) VALUES (10, 1, 'R1', '')");
        // Version 10 already exists at the first getData, yet R1 is expected to stay missing. That
        // first call is therefore expected not to build classes from rows present before it.
        assertTrue(cache.getData().isEmpty());
        assertMissing("R1");

        // Only R1 should become loadable. R4 is a process, but "x" cannot compile; R2 is a task;
        // R3 has no VM_TEMPLATE row. R1's two pieces join by SEQ into toString returning "a" + 1,
        // giving "a1".
        sql("INSERT INTO VM_TEMPLATE_VERSION (TEMPLATE_VERSION_ID, SEQ, TEMPLATE_TAG, CONTENT) VALUES (11, 1, 'R4', 'x'), "
                + "(12, 1, 'R2', ''), (13, 1, 'R3', ''), (14, 2, 'R1', '+ 1; }'), (14, 1, 'R1', 'public String toString() { return \"a\"')");
        assertTrue(cache.getData().isEmpty());
        Class<?> covered = engine.loadProcessClass("R1");
        // The expected name carries the version id as a suffix.
        assertEquals("R1_AIProcess_14", covered.getName());
        assertEquals("a1", covered.newInstance().toString());
        assertMissing("R2");
        assertMissing("R3");
        assertMissing("R4");

        // A refresh with no new rows is expected to leave the loaded class untouched, so the same
        // Class object comes back.
        assertTrue(cache.getData().isEmpty());
        assertSame(covered, engine.loadProcessClass("R1"));
    }

    @Test
    public void loadFindsPrecompiledClassThenParent() throws Exception {
        // No template row exists for "Pre", so the class is expected to come from the precompiled
        // Pre_AIProcess, which has no version suffix. "None" has neither a template nor a class.
        Class<?> precompiled = engine.loadProcessClass("Pre");
        assertEquals("Pre_AIProcess", precompiled.getName());
        assertSame(precompiled, engine.loadProcessClass("Pre"));
        assertMissing("None");
    }

    @Test
    public void coverReplacesClassUnlessCodeFails() throws Exception {
        sql("INSERT INTO VM_TEMPLATE VALUES ('C1', 'process')");
        cover(200, "");
        // Version 201 does not compile, so C1 is expected to keep the class built from version
        // 200.
        cover(201, "x");
        assertEquals("C1_AIProcess_200", engine.loadProcessClass("C1").getName());
    }

    /**
     * Calls coverClass directly with one version row and null dates, bypassing the version table.
     * C1 still needs its VM_TEMPLATE row of type process.
     */
    private static void cover(long versionId, String content) throws Exception {
        BcofProcessEngineImpl.ProcessClassFactory.coverClass(Collections.singletonList(
                new BOVmTemplateVersionBean(versionId, "C1", content, null, null)));
    }
}
