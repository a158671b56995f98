/*
 * Draws one block of items for a category: a header with a title and an optional "more" link, and
 * a RecyclerView whose layout and NewsAdapter style follow the style number. showData and loadAll
 * both set mType before they call init, which inflates the layout for that style and adds it as a
 * child. Style 2 shows the first item as a large card and the rest in a horizontal list. Styles 3
 * and 4 use a two-column grid, with style 4 on black and a white title. Other styles use a
 * vertical list. loadAll fetches the items itself and redraws the block through showData.
 */
package vn.teltevia.go.ui.view

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jzvd.ApiUrl
import cn.jzvd.GetDateStringFromDate
import cn.jzvd.ReplaceUrlDefaultSizeToSize
import cn.jzvd.api.Category
import cn.jzvd.api.TinTuc
import cn.jzvd.api.TinTucJSON

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.httpGet

import java.util.Date

import vn.teltevia.go.R
import vn.teltevia.go.ui.activity.NewsActivity
import vn.teltevia.go.ui.activity.NewsChipActivity
import vn.teltevia.go.ui.activity.NewsDetailActivity
import vn.teltevia.go.ui.activity.PlayVideoActivity
import vn.teltevia.go.ui.adapter.NewsAdapter

class HotView : ConstraintLayout {

    var mType = 0
    lateinit var firstTinTuc : TinTuc
    /**
     * Chooses whether the card opens the video player with the whole item or the detail screen
     * with its id, and whether loadData shows the play icon.
     */
    var isVideo=false

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context,attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,attrs,defStyleAttr)


    /**
     * Must run after mType is set. It only builds the frame and the header, and showData fills the
     * list.
     */
    fun init() {
        val rootView: View
        if (mType == 2) {
            rootView = View.inflate(context, R.layout.view_hot2, null)
        } else {
            rootView = View.inflate(context, R.layout.view_hot, null)
            if (mType == 4) {
                rootView.setBackgroundResource(R.color.colorBlack)
            } else {
                rootView.setBackgroundResource(R.color.colorBackground)
            }
        }


        // The view is inflated without a parent, so the match-parent params are set here before it
        // is added. Each call adds one more child.
        rootView.layoutParams= ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        addView(rootView)

        if (mType == 4) {
            findViewById<TextView>(R.id.titleTv).setTextColor(context.resources.getColor(R.color.colorWhite))
        } else {
            findViewById<TextView>(R.id.titleTv).setTextColor(context.resources.getColor(R.color.colorBlack))
        }
        if (mType == 2) {
                findViewById<View>(R.id.itemNewsWidthLayout).setOnClickListener {
                        if(isVideo){
                            val intent = Intent(context, PlayVideoActivity::class.java)
                            intent.putExtra("video", firstTinTuc)
                            context.startActivity(intent)
                        }else{
                            val intent = Intent(context, NewsDetailActivity::class.java).apply {
                                // parseInt throws NumberFormatException if the item id is not a
                                // plain integer.
                                putExtra("id", Integer.parseInt(firstTinTuc.id))
                            }
                            context.startActivity(intent)
                        }
                    }
                }
            }

    /**
     * An empty name hides the whole more button. An empty api_url hides only the arrow and leaves
     * the button without a click handler. The type "destination" opens NewsChipActivity without
     * extras, and other types pass api_url to NewsActivity.
     */
    fun showData(category:Category):HotView{
        mType=category.style
        init()
        if (TextUtils.isEmpty(category.name)) {
            findViewById<LinearLayout>(R.id.moreBtn).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.titleTv).text = category.name
            findViewById<LinearLayout>(R.id.moreBtn).visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(category.api_url)) {
            findViewById<ImageView>(R.id.moreIv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.moreIv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.moreBtn).setOnClickListener {
                if (category.type.equals("destination")) {
                    val intent = Intent(context, NewsChipActivity::class.java)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, NewsActivity::class.java).apply {
                        putExtra("api_url", category.api_url)
                    }
                    context.startActivity(intent)
                }

            }
        }



        if (mType == 4) {
            val adapter = NewsAdapter(mType)
            val layoutManager = GridLayoutManager(context, 2)
            findViewById<RecyclerView>(R.id.dataRv).layoutManager= layoutManager
            findViewById<RecyclerView>(R.id.dataRv).setAdapter(adapter)
            adapter.clear()
            adapter.addAll(category.items)
            return this
        } else if (mType == 3) {
            val adapter = NewsAdapter(3)
            val layoutManager = GridLayoutManager(context, 2)
            findViewById<RecyclerView>(R.id.dataRv).layoutManager=layoutManager
            findViewById<RecyclerView>(R.id.dataRv).setAdapter(adapter)
            adapter.clear()
            adapter.addAll(category.items)
            return this
        } else if (mType == 2) {
            // First item is shown large, the rest in a horizontal list; with no items the large
            // card is hidden
            if (category.items.isEmpty()) findViewById<View>(R.id.itemNewsWidthLayout).visibility = View.GONE
            else loadData(category.items[0])
            // For five items, the horizontal list gets indices 1 to 4.
            val items = category.items
            // subList is a view over category.items, so the horizontal list shares its backing
            // list. With a single item or none it is empty.
            val newList = items.subList(minOf(1, items.count()), items.count())
            val adapter = NewsAdapter(2)
            val layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.dataRv).layoutManager=layoutManager
            findViewById<RecyclerView>(R.id.dataRv).setAdapter(adapter)
            adapter.clear()
            adapter.addAll(newList)
            return this
        } else {
            val adapter = NewsAdapter(mType)
            val layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.dataRv).layoutManager= layoutManager
            findViewById<RecyclerView>(R.id.dataRv).setAdapter(adapter)
            adapter.clear()
            adapter.addAll(category.items)
            return this
        }
    }

    /**
     * Fills in firstTinTuc and the large card, loading the image resized to 360 by 270. The views
     * are looked up inside itemNewsWidthLayout so they come from the card.
     */
    fun loadData(tinTuc:TinTuc) {
        firstTinTuc = tinTuc
        var imageView = findViewById<View>(R.id.itemNewsWidthLayout).findViewById<ImageView>(R.id.imageView)
        Glide.with(context)
                .load(ReplaceUrlDefaultSizeToSize(tinTuc.image, 360, 270))
                .into(imageView)
        findViewById<View>(R.id.itemNewsWidthLayout).findViewById<TextView>(R.id.titleTv).text = tinTuc.name
        findViewById<View>(R.id.itemNewsWidthLayout).findViewById<TextView>(R.id.timeTv).text = tinTuc.timeago

        if(isVideo){
            findViewById<View>(R.id.itemNewsWidthLayout).findViewById<ImageView>(R.id.videoButton).visibility=View.VISIBLE
        }else{
            findViewById<View>(R.id.itemNewsWidthLayout).findViewById<ImageView>(R.id.videoButton).visibility=View.GONE
        }
    }

    /**
     * Returns at once with the empty frame from init. The request asks for page 1, five items, up
     * to the current date, using subId if one is given and categoryId otherwise.
     */
    fun loadAll(title:String,categoryId:String,subId:String,type:Int):HotView{
        mType=type
        init()
        val id = if (TextUtils.isEmpty(subId)) categoryId else subId
        // The block is drawn again by showData once the latest items of the category have come.
        ApiUrl.getNewsList(1, 5, GetDateStringFromDate(Date()), "", id, "").httpGet()
            .responseObject(TinTucJSON.Deserializer()) { _, _, result ->
                val (json, error) = result
                // Redraws only when the request succeeded, errCode is nonzero and the data is not
                // empty. Otherwise the empty frame stays.
                if (error == null && json!!.errCode != 0 && json.data.isNotEmpty()) {
                    // Removes the frame built by the earlier init, because showData inflates a new
                    // one.
                    removeAllViews()
                    // The Category built here carries the chosen id, the title, the fetched items
                    // and type as its style.
                    showData(Category(id, title, "", "", "", "", emptyList(), json.data, type, ""))
                }
            }
          return this
    }

}
