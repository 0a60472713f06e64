/** A precompiled process class, found by name. */
public class Pre_AIProcess {
}
