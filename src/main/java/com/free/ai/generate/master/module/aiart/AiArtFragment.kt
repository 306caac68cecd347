package com.free.ai.generate.master.module.aiart

import android.content.Intent
import android.view.ViewGroup
import com.free.ai.generate.master.base.base.BaseFragment
import com.free.ai.generate.master.databinding.FragmentAiArtBinding
import com.free.ai.generate.master.module.feedback.HelpActivity
import vahine.addPressEffect

/**
 * The AI art tab: an introduction to AI art, and a help button that opens the AI art guide.
 */
class AiArtFragment : BaseFragment<FragmentAiArtBinding>() {

    companion object {
        fun newInstance() = AiArtFragment()
    }

    override fun createBinding(container: ViewGroup?): FragmentAiArtBinding =
        FragmentAiArtBinding.inflate(layoutInflater, container, false)

    override fun initView() {
        binding.help.addPressEffect()
        binding.help.setOnClickListener {
            startActivity(Intent(requireContext(), HelpActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun loadData() {
    }
}
