/*
 * Dialog offering two certification applications, one for a creator and one for an institution,
 * plus a cancel action. Views are looked up and wired in bindView, while convertView does nothing.
 * The two option taps dismiss the dialog and then call the matching OnListener method; cancel only
 * dismisses and informs no listener. setUserCreator and setInstitutionsCreator hide an option that
 * is already verified. They act on the stored view references, so they take effect only after
 * bindView has run.
 */
package cn.evmerix.shouyi_android.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.base.dialog.BaseDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

class SelectVerifyDialog : BaseDialog() {
    private var tvCreatorCertification: TextView? = null
    private var tvInstitutionsCertification: TextView? = null
    private var tvCancel: TextView? = null
    private var tvTip: TextView? = null

    override fun bindView(holder: ViewHolder?, dialog: BaseDialog?) {
        tvCreatorCertification = holder?.getView(R.id.tv_creator_certification)
        tvInstitutionsCertification = holder?.getView(R.id.tv_institutions_certification)
        tvCancel = holder?.getView(R.id.tv_cancel)
        tvTip = holder?.getView(R.id.tv_tip)

        tvCreatorCertification?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnListener?.applyUserCreator()
                }
            })
        }

        tvInstitutionsCertification?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    mOnListener?.applyInstitutionsCreator()
                }
            })
        }

        tvCancel?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismisses through the dialog handed to bindView, not through this instance.
                    dialog?.dismiss()
                }
            })
        }
    }

    /**
     * true hides the creator option and the tip text together, and false shows both. Before
     * bindView the fields are null and the call changes nothing, but it still returns this for
     * chaining.
     */
    fun setUserCreator(isVerify: Boolean): SelectVerifyDialog {
        if (isVerify) {
            tvCreatorCertification?.let {
                it.visibility = View.GONE
            }
            tvTip?.let {
                it.visibility = View.GONE
            }
        } else {
            tvCreatorCertification?.let {
                it.visibility = View.VISIBLE
            }
            tvTip?.let {
                it.visibility = View.VISIBLE
            }
        }
        return this
    }

    /**
     * Same rule for the institution option alone; the tip is not touched here.
     */
    fun setInstitutionsCreator(isVerify: Boolean): SelectVerifyDialog {
        if (isVerify) {
            tvInstitutionsCertification?.let {
                it.visibility = View.GONE
            }
        } else {
            tvInstitutionsCertification?.let {
                it.visibility = View.VISIBLE
            }
        }
        return this
    }


    override fun convertView(holder: ViewHolder?, dialog: BaseDialog?) {

    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_select_verify;
    }

    fun init(): SelectVerifyDialog {
        setOutCancel(true)
            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            .setMargin(36)
        return this
    }


    private var mOnListener: OnListener? = null

    fun setListener(onListener: OnListener): SelectVerifyDialog {
        this.mOnListener = onListener
        return this
    }

    interface OnListener {
        fun applyUserCreator();
        fun applyInstitutionsCreator();
    }
}
