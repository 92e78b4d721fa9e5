package com.baidu.commonlib.common.bean;

import com.baidu.commonlib.INonProguard;

import java.util.List;
import java.util.Map;

/**
 * Shaped like the app response, with differences: category is a single Integer, and showSearchBox
 * is a String here but an Integer there.
 */
public class ContentUnionWebResponse implements INonProguard {

	public int totalCount;
	public List<Data> results;

	public static class Data implements INonProguard {
		public String siteName; //网站名称
		public String siteDomain; //域名
		public String siteId; //网站Id
		public String token; //token
		public Integer channelId; //VIP频道Id
		public Integer subChannelId; //VIP子频道Id
		public String subChannelName; //VIP子频道名称
		public Integer blockId; //内容推荐位Id
		public Integer type; //首页型/无首页型
		public Map<String, List<Integer>> contentTypeCategory; // 联盟类别
		public Integer category; //联盟类别
		public String showUrl; //展现链接
		public boolean siteFraudulent;//false 代表正常，true代表品牌风险
		public String createTime; //创建时间
		public Integer sizeType; //1-固定模板;2-网站尺寸
		public Integer height;   //块高度
		/**
		 * Stays null when unset. Compare it as text, "1" or "0", not as a number.
		 */
		public String showSearchBox; //是否展示搜索框 ：1 不显示 0 显示
		public Integer blockStyleTypeId; //内容推荐块样式
		public Integer contentCount; //内容数量=广告数量+内容数量
        public Integer adCount; //广告数量
        public Integer displayCount; //展示数量
        public Integer adInterval; //广告间隔
        public Integer flowType; // 内容流固定类型：1=瀑布流，2=滑动块，0=置空（代表无内容流）
        public Integer width; //宽度
        public Integer siteState; // 品牌风险： 0 新用户没有添加网站 1 审核中 2 审核失败 3 审核成功
	}
}
