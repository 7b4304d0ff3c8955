package d.f.a.c.a

/**
 * The list adapter that the load-more module (l.g_2) is built for.
 */
abstract class f_2<T, VH>
