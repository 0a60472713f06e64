/*
 * Runs a small interactive driver over the process engine and the template-version cache. It first
 * points the system property jdbc.url at an in-memory H2 database seeded from vm_template.sql,
 * unless the property is already set. It then reads commands until end of input, building a fresh
 * cache object for each refresh. Any failure prints as one "error:" line and the loop goes on to
 * the next command.
 */
import com.ai.bmg.bcof.cmpt.wf.local.cache.VmTemplateVersionUpdateCacheImpl;
import com.ai.bmg.bcof.cmpt.wf.local.engine.BcofProcessEngineImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Does the host's part: each line of standard input is `refresh`, `load NAME` or SQL.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Only a missing property is filled in, so a -Djdbc.url given at start-up wins.
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the short connections each
        // command opens and closes.
        if (System.getProperty("jdbc.url") == null) {
            System.setProperty("jdbc.url", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:vm_template.sql'");
        }
        BcofProcessEngineImpl engine = new BcofProcessEngineImpl();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            try {
                if (line.equals("refresh")) {
                    System.out.println("refresh: " + new VmTemplateVersionUpdateCacheImpl().getData());
                } else if (line.startsWith("load ")) {
                    // substring(5) drops the "load " prefix, and trim allows extra spaces, so
                    // "load  R1" asks for "R1".
                    Class<?> clazz = engine.loadProcessClass(line.substring(5).trim());
                    // newInstance needs a public no-argument constructor; a class body with none
                    // declared gets one by default.
                    System.out.println(clazz.getName() + ": " + clazz.newInstance());
                } else if (!line.isEmpty()) {
                    try (Connection conn = DriverManager.getConnection(System.getProperty("jdbc.url"))) {
                        conn.createStatement().execute(line);
                    }
                }
            } catch (Exception e) {
                // Newlines are flattened so that each failed command gives exactly one output
                // line.
                System.out.println(("error: " + e).replace('\n', ' '));
            }
        }
    }
}
