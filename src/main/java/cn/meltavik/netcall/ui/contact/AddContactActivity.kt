/*
 * The screen for entering a new contact. It binds the view model into the layout and limits the
 * phone field to 11 characters. It closes on a back tap, or when the view model's finish event
 * fires.
 */
package cn.meltavik.netcall.ui.contact

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import cn.meltavik.netcall.R
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity
import cn.meltavik.netcall.databinding.AddContactActivityBinding

class AddContactActivity : BaseBindingActivity<AddContactViewModel, AddContactActivityBinding>() {


    override fun getViewModelClass(): Class<AddContactViewModel> {
        return AddContactViewModel::class.java
    }

    override val layoutId: Int
        get() = R.layout.add_contact_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.viewModel = viewModel
        binding.etPhone.filters = arrayOf(InputFilter.LengthFilter(11))

        binding.backImageView.setOnClickListener {
            finish()
        }

        // RESULT_OK is only set on this path. ContactFragment checks for RESULT_OK, together with
        // request code 100, before it reloads its list.
        viewModel.finishEvent.observe(this, EventObserver {
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

}
