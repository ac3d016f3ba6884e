package cn.vallania.common.linegrid;

/**
 * An entry that a MarkerFilter can return in its list of markers to show.
 */
public interface MarkerObject {
}
