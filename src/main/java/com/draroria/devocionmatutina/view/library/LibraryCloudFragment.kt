/*
 * Lists books from LibraryCloudViewModel in a RecyclerView and drives their download. The books
 * LiveData feeds the adapter, while three fetch results (fireBooks, fireChapters, fireBook) each
 * toggle the loading animation and hand successful data back to the view model's insert or update
 * calls. A download tap asks for a book's chapters, and once those are inserted the fragment
 * fetches that book, chaining fireChapters into fireBook. The book list is fetched only when the
 * preference is absent or needsUpdate() returns true.
 */
package com.draroria.devocionmatutina.view.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.draroria.devocionmatutina.R
import com.draroria.devocionmatutina.adapter.LibraryCloudAdapter
import com.draroria.devocionmatutina.api.model.Status
import com.draroria.devocionmatutina.viewmodel.library.LibraryCloudViewModel

class LibraryCloudFragment : Fragment(), LibraryCloudAdapter.LibraryCloudCallBack {

    companion object {
        const val TAG = "LibraryCloudF"

        fun newInstance() = LibraryCloudFragment()
    }

    private lateinit var rootView: View
    private lateinit var viewModel: LibraryCloudViewModel
    private lateinit var adapter: LibraryCloudAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var rlEmpty: RelativeLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_library_cloud, container, false)

        // The fragment itself is the adapter's callback and receives onDownloadClick.
        adapter = LibraryCloudAdapter(requireContext(), this)
        recyclerView = rootView.findViewById(R.id.recyler)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        rlEmpty = rootView.findViewById(R.id.relative_empty)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model and its fetch results share the fragment's
        // lifetime rather than the activity's.
        viewModel = ViewModelProvider(this).get(LibraryCloudViewModel::class.java)

        // An empty list shows the empty panel and empties the adapter.
        viewModel.books.observe(viewLifecycleOwner) { result ->
            if (result.isEmpty()) {
                rlEmpty.visibility = View.VISIBLE
            } else {
                rlEmpty.visibility = View.GONE
            }
            adapter.setResults(result)
        }

        // Cargar libros si nunca se han descargado o si necesitan actualizarse
        if (!viewModel.existPreference("last_books_fetched")) {
            viewModel.fetchBooks()
        } else {
            if (viewModel.needsUpdate()) {
                viewModel.fetchBooks()
            }
        }

        // The three fetch observers share one pattern: LOADING hides the list behind the
        // animation, SUCCESS and ERROR restore the list, and any other status is ignored.
        viewModel.fireBooks.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading(true)
                }
                Status.SUCCESS -> {
                    showLoading(false)
                    // Null and empty results are treated alike, and nothing is inserted.
                    if (it.data.isNullOrEmpty()) {
                        showToast("No books found")
                    } else {
                        viewModel.insertBooks(it.data)
                    }
                }
                Status.ERROR -> {
                    showLoading(false)
                    showToast(it.message!!)
                }
                else -> {}
            }
        }

        viewModel.fireBook.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading(true)
                }
                Status.SUCCESS -> {
                    showLoading(false)
                    if (it.data != null) {
                        viewModel.updateBook(it.data)
                    } else {
                        showToast("Book not found")
                    }
                }
                Status.ERROR -> {
                    showLoading(false)
                    showToast(it.message!!)
                }
                else -> {}
            }
        }

        viewModel.fireChapters.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.LOADING -> {
                    showLoading(true)
                }
                Status.SUCCESS -> {
                    showLoading(false)
                    if (it.data.isNullOrEmpty()) {
                        showToast("No chapters found")
                    } else {
                        viewModel.insertChapters(it.data)
                        // The book id comes from the first chapter, and fetching that book lets
                        // its record be updated through the fireBook observer.
                        val book = it.data.first().book
                        viewModel.fetchBook(book.id)
                    }
                }
                Status.ERROR -> {
                    showLoading(false)
                    showToast(it.message!!)
                }
                else -> {}
            }
        }
    }

    /**
     * Starts the chain: first the chapters for this id, then, in the fireChapters observer, the
     * book itself.
     */
    override fun onDownloadClick(id: String) {
        viewModel.fetchChapters(id)
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * When true, shows the loading animation in place of the list. When false, hides the animation
     * and the empty panel and shows the list, whatever the list holds, so a SUCCESS with no books
     * still leaves the empty panel hidden until the books observer next sets it.
     */
    private fun showLoading(status: Boolean) {
        if (status) {
            rootView.findViewById<LottieAnimationView>(R.id.animation_loading).visibility =
                View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.recyler).visibility = View.GONE
        } else {
            rlEmpty.visibility = View.GONE
            rootView.findViewById<LottieAnimationView>(R.id.animation_loading).visibility =
                View.GONE
            rootView.findViewById<RecyclerView>(R.id.recyler).visibility = View.VISIBLE
        }
    }

}
