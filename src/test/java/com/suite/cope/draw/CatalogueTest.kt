/*
 * Checks BookRepository against the test assets, turning each callback into a value with await.
 * Ordering is judged by repetition: orders collects the distinct id lists from several calls. One
 * list means the order is kept, and more than one means it is shuffled.
 */
package com.suite.cope.draw

import app.book.source.BookRepository
import app.book.source.KeyValueStore
import app.state.AppState
import callback.ResultCallback
import com.caldalor.entity.Book
import com.caldalor.entity.CartoonIndexItem
import com.caldalor.entity.CartoonItem
import com.caldalor.entity.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * The unchecked cast relies on the class-level suppression, and it throws ClassCastException
     * if await returned an error text instead of a list.
     */
    private fun ids(books: Any?) = (books as List<Book>).map { it.id }

    /** The orders that times calls of fetch give. */
    private fun orders(times: Int, fetch: (ResultCallback<List<Book>>) -> Unit) = (1..times).map { ids(await(fetch)) }.toSet()

    @Test
    fun fetchByCategoryKeepsTheOrderOnlyForAllNewestAndIgnoresACallWhileLoading() {
        val ignored = Answers<List<Book>>()
        // Both calls run inside one await; the second arrives while the first is still loading,
        // and its callback never fires.
        val first = await<List<Book>> {
            BookRepository.fetchByCategory("全部", "最新", it)
            BookRepository.fetchByCategory("全部", "最新", ignored)
        }
        assertEquals(listOf("1", "2", "3"), ids(first))
        assertTrue(ignored.answers.isEmpty())
        assertEquals(setOf(listOf("1", "2", "3")), orders(5) { BookRepository.fetchByCategory("全部", "最新", it) })
        // Three books have six possible orders, so 20 calls that all come out alike would happen
        // with odds of only (1/6)^19; every order still holds the same three ids.
        val shuffled = orders(20) { BookRepository.fetchByCategory("全部", "热门", it) }
        assertTrue(shuffled.size > 1 && shuffled.all { it.toSet() == setOf("1", "2", "3") })
    }

    @Test
    fun fetchCategoryKeepsTheOrderOnlyWhenTheCategoryMatches() {
        // 热门 is expected to equal categoryLike and keep its order; 冒险 differs, so its order
        // shuffles.
        assertEquals(setOf(listOf("4", "5", "6")), orders(5) { BookRepository.fetchCategory("热门", it) })
        assertTrue(orders(20) { BookRepository.fetchCategory("冒险", it) }.size > 1)
    }

    @Test
    fun bookListsComeFromTheirAssets() {
        assertEquals(listOf("7", "8"), ids(await { BookRepository.fetchPrivateBooks(false, it) }))
        // These results are compared as sets, so their order is left unchecked;
        // loadOtherBooks(false) keeps the asset order.
        assertEquals(setOf("9", "10"), ids(await { BookRepository.fetchDelayedOther(it, 10) }).toSet())
        assertEquals(listOf("9", "10"), BookRepository.loadOtherBooks(false)!!.map { it.id })
        assertEquals(setOf("11", "12"), ids(await { BookRepository.fetchMore("1", it) }).toSet())
        assertEquals("星河旅人", BookRepository.fetchDetail("1")!!.title)
    }

    @Test
    fun cartoonListsComeFromTheirAssets() {
        assertEquals(listOf("c1", "c2"), (await { BookRepository.fetchCartoonItems(it) } as List<CartoonItem>).map { it.id })
        assertEquals(listOf("c3", "c4"), (await { BookRepository.fetchChangedItems(it) } as List<CartoonItem>).map { it.id })
        assertEquals(listOf("推荐", "完结"), (await { BookRepository.fetchCartoonIndex(it) } as List<CartoonIndexItem>).map { it.name })
    }

    @Test
    fun loadChaptersPicksOnceAndFetchImagesReadsThatPick() {
        // The first load stores cartoon_1 = 1. With randoms_1 cleared, a second load returns the
        // same two chapters and does not write randoms_1 back.
        assertEquals(listOf("0", "1"), BookRepository.loadChapters("1")!!.map { it.id })
        assertEquals(1, KeyValueStore.getInt("cartoon_1"))
        KeyValueStore.putStringSet("randoms_1", null)
        assertEquals(listOf("0", "1"), BookRepository.loadChapters("1")!!.map { it.id })
        assertNull(KeyValueStore.getStringSet("randoms_1"))

        val one = await<List<Image>> { BookRepository.fetchImages("1", "0", it) } as List<Image>
        assertEquals(listOf("page1.jpg", "page2.jpg"), one.map { it.url })
        // Several ids give the pages of one chapter, which may be either of them.
        val several = await<List<Image>> { BookRepository.fetchImages("1", "0,1", it) } as List<Image>
        assertTrue(several.map { it.url } in listOf(listOf("page1.jpg", "page2.jpg"), listOf("page3.jpg")))
    }

    @Test
    fun settingsAreReadThroughTheAssetReader() {
        // These are the values the other tests rely on: the unlock template, strong count 2, the
        // detail template and task interval 3.
        assertEquals("今天还可解锁 %d 次", AppState.getConfig().superConfig!!.unlock)
        assertEquals(2, AppState.getStrong().count)
        assertEquals(3, AppState.getBlock().vip)
        assertEquals("chapter/%d.json", AppState.getAppJson().detailJson)
        assertEquals(3, BookRepository.loadTaskConfig()!!.interval)
    }
}
