/*
 * Turns a SearchView's typed and submitted queries into an Observable of strings.
 */
package com.bridabex.goops.utilities

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object RxSearch {
    /**
     * setOnQueryTextListener replaces any listener already on the view. Both callbacks push the
     * text, with null turned into an empty string, and return true to mark the event handled. The
     * BehaviorSubject replays the latest query to each new subscriber. For a null view, the
     * observable never emits.
     */
    fun fromSearchView(searchView: SearchView?): Observable<String> {
        val subject = BehaviorSubject.create<String>()
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(newText: String?): Boolean {
                subject.onNext(newText?:"")
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                subject.onNext(newText?:"")
                return true
            }
        })
        return subject
    }
}
