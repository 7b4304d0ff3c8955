package d.f.a.c.a.l

interface i {
    fun a(baseQuickAdapter: d.f.a.c.a.f_2<*, *>): g_2 {
        return g_2(baseQuickAdapter)
    }
}
