/*
 * Describes Browser as a JavaBean by taking DocumentBeanInfo's property list, adding a bound
 * cacheSize property and naming the bean from a message catalog entry.
 */
package ice.iblite;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

public class BrowserBeanInfo extends DocumentBeanInfo {

   public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor descriptor = new BeanDescriptor(browserClass,null);
      descriptor.setDisplayName(MessageCatalog.get(25));
      return descriptor;
   }

   public int getDefaultPropertyIndex() {
      return 0;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      try {
         PropertyDescriptor parentDescriptors[] = super.getPropertyDescriptors();
         // The array has exactly one slot more than the parent list. For example, with 5 parent
         // properties, i ends at 5 and cacheSize takes index 5.
         PropertyDescriptor descriptors[] = new PropertyDescriptor[parentDescriptors.length + 1];
         int i;
         for (i = 0; i < parentDescriptors.length; i++) {
            descriptors[i] = parentDescriptors[i];
         }
         PropertyDescriptor cacheSizeDescriptor = new PropertyDescriptor("cacheSize",browserClass);
         cacheSizeDescriptor.setBound(true);
         descriptors[i] = cacheSizeDescriptor;
         return descriptors;
      }
      catch (Exception e) {
         // Introspection failures are rethrown as an Error, such as when Browser lacks a matching
         // cacheSize getter or setter.
         throw new Error(e.toString());
      }
   }

   public BrowserBeanInfo() {   
   }

   private static final Class browserClass = Browser.class;

}
