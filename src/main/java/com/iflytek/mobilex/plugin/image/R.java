package com.iflytek.mobilex.plugin.image;

/** 自动生成的标识，请勿手动修改。 */
public final class R {
  private R() {}

  public static final class style {
    private style() {}

    public static final int popupwindow_anim_style = 2131886668;

    public static final int SuperCheckboxTheme = 2131886384;
  }

  public static final class color {
    private color() {}

    public static final int theme_body = 2131100185;

    public static final int top_bar = 2131100188;

    public static final int transparent = 2131100189;

    public static final int status_bar = 2131100177;

    public static final int black = 2131099678;
  }

  public static final class string {
    private string() {}

    public static final int photo_crop = 2131821004;

    public static final int folder_image_count = 2131820806;

    public static final int complete = 2131820706;

    public static final int select_complete = 2131821065;

    public static final int select_limit = 2131821066;

    public static final int all_images = 2131820599;

    public static final int origin = 2131820989;

    public static final int origin_size = 2131820990;

    public static final int preview_count = 2131821006;

    public static final int preview_image_count = 2131821007;

    public static final int app_name = 2131820608;

    public static final int in_processing = 2131820838;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int text_indicator = 2131624000;

    public static final int ic_back = 2131623943;

    public static final int list_selected = 2131623949;

    public static final int ic_del = 2131623944;

    public static final int checkbox_checked = 2131623936;

    public static final int default_image = 2131623938;

    public static final int checkbox_normal = 2131623937;

    public static final int grid_camera = 2131623942;
  }

  public static final class drawable {
    private drawable() {}

    public static final int selector_back_press = 2131231073;

    public static final int selector_top_ok = 2131231078;

    public static final int bg_btn_pre = 2131230817;

    public static final int selector_item_checked = 2131231077;

    public static final int selector_grid_camera_bg = 2131231075;

    public static final int bg_btn_nor = 2131230816;

    public static final int bg_btn_dis = 2131230815;
  }

  public static final class attr {
    private attr() {}

    public static final int cropFocusHeight = 2130968755;

    public static final int cropBorderWidth = 2130968754;

    public static final int cropStyle = 2130968758;

    public static final int cropFocusWidth = 2130968756;

    public static final int cropBorderColor = 2130968753;

    public static final int cropMaskColor = 2130968757;
  }

  public static final class anim {
    private anim() {}

    public static final int scale_in = 2130771997;

    public static final int bottom_out = 2130771981;

    public static final int top_out = 2130772046;

    public static final int fade_out = 2130771989;

    public static final int fade_in = 2130771988;

    public static final int left_in = 2130771991;

    public static final int bottom_in = 2130771980;

    public static final int top_in = 2130772045;

    public static final int hide_to_bottom = 2130771990;

    public static final int left_out = 2130771992;

    public static final int show_from_bottom = 2130772001;

    public static final int right_in = 2130771995;

    public static final int right_out = 2130771996;

    public static final int scale_out = 2130771998;
  }

  public static final class layout {
    private layout() {}

    public static final int adapter_folder_list_item = 2131492964;

    public static final int pop_folder = 2131493071;

    public static final int adapter_image_list_item = 2131492965;

    public static final int adapter_camera_item = 2131492963;

    public static final int activity_image_crop = 2131492912;

    public static final int include_top_bar = 2131493006;

    public static final int activity_image_grid = 2131492913;

    public static final int activity_image_preview = 2131492914;
  }

  public static final class id {
    private id() {}

    public static final int tv_image_count = 2131296950;

    public static final int bottom_bar = 2131296325;

    public static final int gridview = 2131296507;

    public static final int tv_des = 2131296946;

    public static final int btn_dir = 2131296341;

    public static final int top_bar = 2131296934;

    public static final int btn_ok = 2131296345;

    public static final int iv_thumb = 2131296546;

    public static final int margin = 2131296589;

    public static final int btn_back = 2131296338;

    public static final int camera = 2131296360;

    public static final int listView = 2131296563;

    public static final int circle = 2131296390;

    public static final int masker = 2131296592;

    public static final int iv_cover = 2131296538;

    public static final int btn_preview = 2131296346;

    public static final int btn_del = 2131296340;

    public static final int footer_bar = 2131296500;

    public static final int rectangle = 2131296761;

    public static final int viewpager = 2131297004;

    public static final int mask = 2131296590;

    public static final int tv_folder_name = 2131296949;

    public static final int cb_check = 2131296367;

    public static final int cv_crop_image = 2131296438;

    public static final int cb_origin = 2131296368;

    public static final int content = 2131296424;

    public static final int iv_folder_check = 2131296539;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CropImageView = {2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758};

    public static final int CropImageView_cropFocusHeight = 2;

    public static final int CropImageView_cropBorderWidth = 1;

    public static final int CropImageView_cropStyle = 5;

    public static final int CropImageView_cropFocusWidth = 3;

    public static final int CropImageView_cropBorderColor = 0;

    public static final int CropImageView_cropMaskColor = 4;
  }
}
