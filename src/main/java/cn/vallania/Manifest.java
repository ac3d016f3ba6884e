/*
 * Holds permission name constants as static strings inside a nested permission class.
 */
package cn.vallania;

public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG="cn.vallania.permission.RECEIVE_MSG";
        public static final String huan9 = "getui.permission.GetuiService.cn.huan9";
    }
}
