package d.f.a.c.a.l

interface i {
    fun a(baseQuickAdapter: d.f.a.c.a.f_2<*, *>): f_2 {
        return f_2(baseQuickAdapter)
    }
}
