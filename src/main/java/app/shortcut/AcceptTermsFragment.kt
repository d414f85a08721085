/*
 * Builds the terms screen. It hides the action bar, wires the accept button, and composes one
 * sentence in which the terms and privacy phrases are underlined and linked. Each span is placed
 * by character offsets recorded while text is appended, so the order of appends decides which text
 * each span covers.
 */
package app.shortcut

import quavero.shortcuts.R
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class AcceptTermsFragment : Fragment() {
    companion object{
        const val NO_FLAGS = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast needs the host to be an AppCompatActivity, and the safe call on
        // supportActionBar tolerates a host without an action bar.
        val act = requireActivity() as AppCompatActivity
        act.supportActionBar?.hide()
        val fragmentView = inflater.inflate(R.layout.fragment_accept_terms, container, false)
        val btn = fragmentView.findViewById<Button>(R.id.accept_button)
        btn.setOnClickListener(ItemClickListener(this, 1))

        val tv = fragmentView.findViewById<TextView>(R.id.terms_textView)
        val spanBuilder = SpannableStringBuilder()
        spanBuilder.append(getString(R.string.by_using_app)).append(" ")
        // The offset is taken after the intro text and its space, so the span covers only the
        // terms text; for example, a 12-character intro gives start 13.
        val start = spanBuilder.length
        spanBuilder.append(getString(R.string.terms))
        val firstSpanEnd = spanBuilder.length
        // The joining word and its spaces are appended after firstSpanEnd, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at a span's end from being drawn into that
        // span.
        spanBuilder.append(" ").append(getString(R.string.and)).append(" ")
        try {
            //make first span
            spanBuilder.setSpan(
                UnderlineSpan(),
                start,
                firstSpanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The two link spans differ only in their second argument, 0 here and 1 for the
            // privacy text.
            spanBuilder.setSpan(LinkSpan(this, 0), start, firstSpanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //make second span
            val secondSpanStart = spanBuilder.length
            spanBuilder.append(getString(R.string.privacy))
            spanBuilder.setSpan(
                UnderlineSpan(),
                secondSpanStart,
                spanBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanBuilder.setSpan(LinkSpan(this, 1), secondSpanStart, spanBuilder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tv.text = spanBuilder
            // LinkMovementMethod is what lets clickable spans in a TextView react to taps; without
            // it the underlined text would not respond.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
        catch (e: Exception){
            // If span setup throws, the text view keeps whatever text the layout gave it.
            e.printStackTrace()
            //not put link
        }

        return fragmentView
    }

}
