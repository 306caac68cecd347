/*
 * Shows the primary guide string in the layout the Fragment constructor inflates. The advanced and
 * FAQ guide pages use the same layout.
 */
package com.free.ai.generate.master.module.aiart

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.free.ai.generate.master.R
import com.free.ai.generate.master.databinding.FragmentAiArtGuideBinding

/**
 * The primary (basics) page of the help guide: plain guide text.
 */
class AiArtGuidePrimaryFragment : Fragment(R.layout.fragment_ai_art_guide) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text is set each time the view is created, so a recreated view shows it again.
        FragmentAiArtGuideBinding.bind(view).guideText.setText(R.string.ai_art_guide_primary)
    }

    companion object {
        fun newInstance(): Fragment = AiArtGuidePrimaryFragment()
    }
}
