/*
 * Supplies JavaBeans introspection data for CopyAndRenameAction: a bean descriptor with category
 * and details attributes, and descriptors for six of its properties. Both are created lazily and
 * cached in instance fields, so each BeanInfo instance builds them at most once.
 */
package com.bradetec.message.install.ismp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class CopyAndRenameActionBeanInfo extends SimpleBeanInfo
{
   private PropertyDescriptor [] pds = null;
   private BeanDescriptor bd = null;
   private static final Class beanClass = CopyAndRenameAction.class;

   public BeanDescriptor getBeanDescriptor() {
      if( bd == null )
         bd = new BeanDescriptor( beanClass );
      // The attribute values are set again on every call, even when the cached descriptor is
      // reused.
      bd.setValue("categories","'/Sonic'");
      bd.setValue("details","Is used to copy and rename a file that is in a  subdirectory.  Assumes the file needs to be tagged with a version number.");
      return bd;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      if( pds == null )
      {
         // Each PropertyDescriptor needs matching getter and setter methods on the bean class; if
         // introspection fails for any of them, the exception is replaced by an Error.
         pds = new PropertyDescriptor[6];
         try
         {
            pds[0] = new PropertyDescriptor( "baseDirectory", beanClass );
            pds[1] = new PropertyDescriptor( "deleteDirectory", beanClass );
            pds[2] = new PropertyDescriptor( "fileExtension", beanClass);
            pds[3] = new PropertyDescriptor( "fileName", beanClass );
            pds[4] = new PropertyDescriptor( "subdirectoryProduct", beanClass );
            pds[5] = new PropertyDescriptor( "subdirectoryVersion", beanClass );
         }
         catch(Exception e) { throw new Error(); }
      }
      return pds;
   }

}
