package d.f.a.c.a.j

/**
 * The load-more listener: called when more items should be loaded.
 */
interface i {
    fun a()
}
