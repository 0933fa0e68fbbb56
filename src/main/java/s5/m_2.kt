package s5

import android.content.Context
import android.view.View

class m_2(context: Context) : View(context), E5.b_2
