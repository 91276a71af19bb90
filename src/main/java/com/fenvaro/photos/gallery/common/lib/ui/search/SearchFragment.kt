/*
 * Runs a search screen: an edit box with back and clear buttons above a container that first holds
 * a TimeLocationListFragment. The IME search action stores the trimmed query and adds a
 * SearchResultFragment through the parent fragment manager, or passes the new text to the one
 * already shown. showingResult and resultFragment are kept in step by lifecycle callbacks
 * registered between onAttach and onDetach: a resumed result fragment sets the flag, a destroyed
 * one clears both. The keyboard is shown once the view is posted and hidden on pause, on back, on
 * search and when a detail fragment resumes.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.photos.gallery.common.lib.ui.time.TimeLocationDetailFragment
import com.fenvaro.photos.gallery.common.lib.ui.time.TimeLocationListFragment
import res.ids.LayoutRes
import res.R.id as ResourceIds

class SearchFragment : Fragment(), View.OnClickListener{
    companion object{
        /**
         * 使用此方法创建实例
         */
        fun newInstance(bundle: Bundle? = null): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    private lateinit var searchEdit: EditText
    private lateinit var clearButton: ImageButton
    private var resultFragment: SearchResultFragment? = null
    private var showingResult = false
    private var fullScreen = false
    private var query = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With recursive set to false, only fragments held directly by each manager are reported.
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        childFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fullScreen = it.getBoolean("key-full-screen", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(LayoutRes.searchFragment, container, false)
        initViews(contentView)
        contentView.fitsSystemWindows = !fullScreen
        return contentView
    }

    override fun onDetach() {
        super.onDetach()
        // Mirrors onAttach so the callbacks stop once this fragment leaves its activity.
        activity?.supportFragmentManager?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("key-search-show-result", showingResult)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation is the list fragment added, since the child manager restores it
        // later. On recreation the flag comes from saved state, and the result fragment is found
        // again by type among the parent's fragments; the last match wins.
        if(savedInstanceState == null){
            childFragmentManager.beginTransaction().add(ResourceIds.search_container, TimeLocationListFragment.newInstance(arguments,false), TimeLocationListFragment::class.simpleName)
                .addToBackStack(null)
                .commit()
        }else{
            showingResult= savedInstanceState.getBoolean("key-search-show-result", false)
            if(showingResult){
                parentFragmentManager.fragments.forEach {
                    if(it is SearchResultFragment){
                        resultFragment = it
                    }
                }
            }
        }
        setupListeners()


        // Posting waits until the view is attached to a window before focus is requested and the
        // keyboard shown.
        searchEdit.isFocusable = true

        searchEdit.post {
            showKeyboard()
        }

    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        // Text and query are cleared before the activity handles back.
        if(id==ResourceIds.btn_back){
            hideKeyboard()
            searchEdit.text.clear()
            searchEdit.clearFocus()
            query = ""
            activity?.onBackPressed()
        }else if(id == ResourceIds.btn_clear_search){
            // Popping the parent back stack removes the shown result fragment; the destroy
            // callback then resets showingResult and resultFragment.
            if(showingResult){
                parentFragmentManager.popBackStack()
            }
            searchEdit.text.clear()
            query = ""
            showKeyboard()
        }
    }

    private fun initViews(view: View){
        // 空点击监听，拦截点击事件
        view.setOnClickListener { }
        searchEdit = view.findViewById(ResourceIds.edt_search)
        clearButton = view.findViewById(ResourceIds.btn_clear_search)
        clearButton.setOnClickListener(this)
        view.findViewById<ImageButton>(ResourceIds.btn_back).setOnClickListener(this)
    }

    private fun setupListeners(){
        searchEdit.addTextChangedListener(searchTextWatcher)
        searchEdit.setOnEditorActionListener(editorActionListener)

    }

    private fun showKeyboard(){
        searchEdit.requestFocus()
        activity?.run {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(
                searchEdit, InputMethodManager.SHOW_IMPLICIT
            )
        }
    }

    private fun hideKeyboard(){
        context?.run {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEdit.windowToken, 0)
        }
    }

    /**
     * showingResult is not set here; it becomes true only when the added fragment resumes and the
     * callback runs.
     */
    private fun showSearchResult(){
        if(!showingResult){
            resultFragment = SearchResultFragment.newInstance(arguments, query)
            parentFragmentManager.beginTransaction()
                .add(ResourceIds.search_container, resultFragment!!, SearchResultFragment::class.simpleName)
                .addToBackStack(null)
                .commit()
        }else{
            resultFragment?.setSearchText(query)
        }
    }

    private val searchTextWatcher = object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear button is visible only while the box has text.
            clearButton.visibility = if(s!=null && s.length>0) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    private val editorActionListener = object : TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Null or empty text does nothing, yet the search action is still consumed; any other
            // action returns false for default handling.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                if(!(v?.text.isNullOrEmpty())){
                    hideKeyboard()
                    query = v?.text.toString().trim()
                    showSearchResult()
                }
                return true
            }
            return false
        }

    }

    /**
     * These callbacks are the only place that resets the result state after a result fragment goes
     * away.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks(){
        override fun onFragmentDestroyed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentDestroyed(fm, fragment)

            if(fragment is SearchResultFragment) {
                showingResult = false
                resultFragment = null
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentResumed(fm, fragment)
            // Opening a detail view hides the keyboard left over from typing.
            if(fragment is TimeLocationDetailFragment){
                hideKeyboard()
            }else if(fragment is SearchResultFragment){
                showingResult = true
            }
        }
    }
}
