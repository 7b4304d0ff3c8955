package d.f.a.c.a.l

open class g_2(baseQuickAdapter: d.f.a.c.a.f_2<*, *>) {
    var a: d.f.a.c.a.j.i? = null
    var b = false
    var c = false
    var d = 1

    fun a(position: Int) {
        if (b && !c && position <= d) {
            a?.a()
        }
    }
}
